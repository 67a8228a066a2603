/*
 * tmp1 and tmp2 are nested Forecast objects, so a reader goes through getTmp1().getTmp(), and
 * either may be null when unset. toString prints them through Forecast.toString, and null ones as
 * null.
 */
package com.prilavia.bean;

/**
 * 天气: 现在的天气和温度, 3 小时和 6 小时后的温度
 */
public class Weather {
	String weather;
	String tmp;
	Forecast tmp1;
	Forecast tmp2;

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTmp() {
		return tmp;
	}

	public void setTmp(String tmp) {
		this.tmp = tmp;
	}

	public Forecast getTmp1() {
		return tmp1;
	}

	public void setTmp1(Forecast tmp1) {
		this.tmp1 = tmp1;
	}

	public Forecast getTmp2() {
		return tmp2;
	}

	public void setTmp2(Forecast tmp2) {
		this.tmp2 = tmp2;
	}

	@Override
	public String toString() {
		return "Weather [weather=" + weather + ", tmp=" + tmp + ", tmp1=" + tmp1 + ", tmp2=" + tmp2 + "]";
	}

	/**
	 * 预报温度
	 */
	public static class Forecast {
		/**
		 * The only field; an unset value reads null.
		 */
		String tmp;

		public String getTmp() {
			return tmp;
		}

		public void setTmp(String tmp) {
			this.tmp = tmp;
		}

		@Override
		public String toString() {
			return "Forecast [tmp=" + tmp + "]";
		}
	}
}

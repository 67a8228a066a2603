/*
 * Callback for handing a Weather object to whichever class implements it.
 */
package com.prilavia;

import com.prilavia.bean.Weather;

public interface WeatherInterface {
	public void setWeather(Weather weather);
}

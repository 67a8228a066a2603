/*
 * Contract exposing a settable URL, a SharedPreferences handle, and registration of weather and
 * icon listeners.
 */
package com.prilavia.interfer;

import android.content.SharedPreferences;

import com.prilavia.WeatherInterface;

public  interface ControlInterface {
	public String getUrl();
	public void setUrl(String url);
	public  void getWether(WeatherInterface weatherInterface);
	public SharedPreferences getSp();
	public void OnIcon(OnIconListener onIconListener);

}

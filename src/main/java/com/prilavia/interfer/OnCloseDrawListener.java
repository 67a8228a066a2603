/*
 * Callback for closeDraw and startWork requests, plus registration of connection-state and weather
 * listeners.
 */
package com.prilavia.interfer;

import com.prilavia.WeatherInterface;

public interface OnCloseDrawListener {
    public void closeDraw();

    public void startWork();

    public void setOnConnectState(OnConectestateListener connectState);

    public void setOnWeather(WeatherInterface WeatherInterface);
}

/*
 * Wraps one Baidu LocationClient built from the given context: callers register a listener and set
 * an option, such as getDefaultLocationClientOption, then call start; stop ends the updates.
 */
package com.prilavia.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The Baidu location client that reports the speed while riding.
 */
public class BaiDuGpsSpeed {
	private LocationClient client;

	public BaiDuGpsSpeed(Context context) {
		client = new LocationClient(context);
	}

	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	/**
	 * GPS on, a fix every second, Baidu coordinates.
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Milliseconds between location requests.
		option.setScanSpan(1000);
		option.setCoorType("bd09ll");
		return option;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}

/*
 * Asks the connectivity service for the active network; a missing service and no active network
 * both give false.
 */
package com.brataro.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWork {

	/**
	 * True when a network is connected.
	 */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

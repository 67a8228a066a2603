/*
 * Stand-in for AMap's navigation engine (com.amap.api.navi.AMapNavi), which no package registry
 * serves. A navigation engine is not rebuilt: this plain stand-in only lets the app's code run. One
 * engine for the whole app. calculateDriveRoute answers its listener later on the main looper:
 * success when a start and an end are given, else failure. It plans no real route and gives no
 * guidance: startNavi only reports whether a route was calculated.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

public class AMapNavi {

    public static final int DrivingDefault = 0;
    public static final int DrivingShortDistance = 2;
    public static final int GPSNaviMode = 1;

    /** The failure code when a start or an end is missing. */
    private static final int ERROR_NO_POINTS = 1;

    private static AMapNavi instance;

    private AMapNaviListener listener;
    private boolean routeReady;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** The listener that gets the answers; a new one replaces the last. */
    public void setAMapNaviListener(AMapNaviListener listener) {
        this.listener = listener;
    }

    /** Accepts the request; the answer comes to the listener later, on the main looper. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
            int strategy) {
        // wayPoints and strategy are ignored: any start and end give success, and no route shape
        // exists.
        final boolean success = from != null && !from.isEmpty() && to != null && !to.isEmpty();
        routeReady = success;
        // The listener is taken now, so one set after this call does not get this answer.
        final AMapNaviListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (success) {
                    target.onCalculateRouteSuccess();
                } else {
                    target.onCalculateRouteFailure(ERROR_NO_POINTS);
                }
            }
        });
        return true;
    }

    /** Starts guidance on the calculated route; false when there is none. */
    public boolean startNavi(int naviMode) {
        return routeReady;
    }

    /**
     * Does nothing here, so routeReady stays set and a later startNavi still returns true.
     */
    public void stopNavi() {
    }
}

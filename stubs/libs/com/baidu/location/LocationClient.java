/*
 * Stand-in for Baidu's location client (com.baidu.location.LocationClient), which no package
 * registry serves. Fed by Android's LocationManager: start() requests updates from the GPS
 * provider, stop() removes them, and each fix reaches the listeners on the main looper as a
 * BDLocation. Without the location permission the listeners get one failed fix (type 167).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private final LocationListener gps = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(new BDLocation(BDLocation.TYPE_GPS, location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        // Nothing stops duplicates: a listener added twice gets every fix twice.
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, gps,
                    Looper.getMainLooper());
        } catch (SecurityException e) {
            // This failed fix is delivered at once on the calling thread, inside start, not posted
            // to the main looper.
            deliver(new BDLocation(BDLocation.TYPE_FAILED, null));
        }
    }

    public void stop() {
        locationManager.removeUpdates(gps);
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}

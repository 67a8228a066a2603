/*
 * Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient), which no package
 * registry serves. startLocation reports, later on the main looper, Android's last known location
 * of the GPS provider with error code 0, or an error code when there is none (or no permission).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** The error code when no fix is known. */
    private static final int ERROR_NO_FIX = 4;

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored here; AMap's client takes its positioning mode, interval and one-shot
     * setting from it.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        // Each call gives exactly one report, posted to the main looper; AMap's client keeps
        // reporting at the option's interval until it is stopped, unless it is set to locate once.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                Location last = null;
                try {
                    // Only the GPS provider's cached fix is read, and no new fix is ever
                    // requested; AMap's client works out its own fix from GPS, network and Wi-Fi
                    // positioning.
                    last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } catch (SecurityException e) {
                    // reported below as no fix
                }
                listener.onLocationChanged(last == null ? new AMapLocation(ERROR_NO_FIX, 0, 0)
                        : new AMapLocation(0, last.getLatitude(), last.getLongitude()));
            }
        });
    }

    /** Drops a report that has not been delivered yet. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}

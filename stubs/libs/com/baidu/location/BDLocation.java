/*
 * Stand-in for Baidu's location fix (com.baidu.location.BDLocation), which no package registry
 * serves. Written from this app's callers; the stand-in LocationClient makes it from an Android
 * Location of the GPS provider. The speed is in km/h.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    /** A fix from the GPS provider. */
    static final int TYPE_GPS = 61;
    /** No fix could be made. */
    static final int TYPE_FAILED = 167;

    private final int locType;
    private final Location location;

    BDLocation(int locType, Location location) {
        this.locType = locType;
        this.location = location;
    }

    public int getLocType() {
        return locType;
    }

    /** km/h; 0 when the fix carries no speed */
    public float getSpeed() {
        return location != null && location.hasSpeed() ? location.getSpeed() * 3.6f : 0f;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}

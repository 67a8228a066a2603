/*
 * Stand-in for AMap's location fix (com.amap.api.location.AMapLocation), which no package registry
 * serves. Written from this app's callers: error code 0 means a fix.
 */
package com.amap.api.location;

/**
 * Unlike AMap's class, which extends android.location.Location and also carries address, accuracy
 * and time, this class holds only an error code and coordinates.
 */
public class AMapLocation {

    private final int errorCode;
    private final double latitude;
    private final double longitude;

    AMapLocation(int errorCode, double latitude, double longitude) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

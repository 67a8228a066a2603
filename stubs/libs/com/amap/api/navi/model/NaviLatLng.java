/*
 * Stand-in for AMap's navigation position (com.amap.api.navi.model.NaviLatLng), which no package
 * registry serves. A navigation engine is not rebuilt: this plain stand-in only lets the app's code
 * run.
 */
package com.amap.api.navi.model;

public class NaviLatLng {

    private final double latitude;
    private final double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

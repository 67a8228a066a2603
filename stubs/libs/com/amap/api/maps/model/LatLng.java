/*
 * Stand-in for AMap's map position (com.amap.api.maps.model.LatLng), which no package registry
 * serves. A map and navigation engine is not rebuilt: this plain stand-in only lets the app's code
 * run.
 */
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Nothing is clamped or wrapped here.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

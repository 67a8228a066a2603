/*
 * Stand-in for AMap's geocoding match (com.amap.api.services.geocoder.GeocodeAddress), which no
 * package registry serves. Written from this app's caller.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

    private final String city;
    private final LatLonPoint latLonPoint;

    GeocodeAddress(String city, LatLonPoint latLonPoint) {
        this.city = city;
        this.latLonPoint = latLonPoint;
    }

    public String getCity() {
        return city;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}

/*
 * Stand-in for AMap's geocoding query (com.amap.api.services.geocoder.GeocodeQuery), which no
 * package registry serves. Written from this app's caller.
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    final String locationName;

    /** The stand-in GeocodeSearch looks the name up with Android's Geocoder, which takes no city. */
    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
    }
}

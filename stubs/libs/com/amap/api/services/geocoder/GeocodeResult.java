/*
 * Stand-in for AMap's geocoding result (com.amap.api.services.geocoder.GeocodeResult), which no
 * package registry serves. Written from this app's caller.
 */
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

    private final List<GeocodeAddress> addresses;

    GeocodeResult(List<GeocodeAddress> addresses) {
        this.addresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}

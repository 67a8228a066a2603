/*
 * Stand-in for AMap's camera move factory (com.amap.api.maps.CameraUpdateFactory), which no package
 * registry serves. A map and navigation engine is not rebuilt: this plain stand-in only lets the
 * app's code run.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}

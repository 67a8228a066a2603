/*
 * Stand-in for AMap's camera move (com.amap.api.maps.CameraUpdate), which no package registry
 * serves. A map and navigation engine is not rebuilt: this plain stand-in only lets the app's code
 * run. It moves the camera centre, or sets the zoom level.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

    /** the new centre, or null to keep it */
    final LatLng target;
    /** the new zoom level, or NaN to keep it */
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

/*
 * Stand-in for AMap's marker options (com.amap.api.maps.model.MarkerOptions), which no package
 * registry serves. A map and navigation engine is not rebuilt: this plain stand-in only lets the
 * app's code run.
 */
package com.amap.api.maps.model;

public class MarkerOptions {

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}

/*
 * Stand-in for AMap's map marker (com.amap.api.maps.model.Marker), which no package registry
 * serves. A map and navigation engine is not rebuilt: this plain stand-in only lets the app's code
 * run. The plain map view draws no markers, so moving one changes nothing on screen.
 */
package com.amap.api.maps.model;

public class Marker {

    public void setPosition(LatLng position) {
    }
}

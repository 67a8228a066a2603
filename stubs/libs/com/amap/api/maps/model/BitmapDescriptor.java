/*
 * Stand-in for AMap's marker icon (com.amap.api.maps.model.BitmapDescriptor), which no package
 * registry serves. A map and navigation engine is not rebuilt: this plain stand-in only lets the
 * app's code run. The plain map view draws no markers, so the icon keeps nothing.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
}

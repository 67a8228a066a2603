/*
 * Stand-in for AMap's map controller (com.amap.api.maps.AMap), which no package registry serves. A
 * map and navigation engine is not rebuilt: this plain stand-in only lets the app's code run. It
 * keeps the camera (centre and zoom) and hands out markers; the MapView reports a tap through it.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private LatLng centre = new LatLng(0, 0);
    private float zoom = 10;
    private OnMapClickListener onMapClickListener;

    /**
     * The options are ignored: each call returns a new Marker tied to nothing, and no marker is
     * drawn.
     */
    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    /**
     * The zoom is taken as given here and is not clamped to a minimum or maximum level.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            centre = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /**
     * A tap at (x, y) on a view of width by height pixels: the position by a linear projection around
     * the camera centre, at 360 / (256 * 2^zoom) degrees a pixel, longitude narrowed by the latitude.
     */
    void click(float x, float y, int width, int height) {
        if (onMapClickListener == null) {
            return;
        }
        double degreesPerPixel = 360 / (256 * Math.pow(2, zoom));
        double latitude = centre.latitude
                - (y - height / 2f) * degreesPerPixel * Math.cos(Math.toRadians(centre.latitude));
        double longitude = centre.longitude + (x - width / 2f) * degreesPerPixel;
        onMapClickListener.onMapClick(new LatLng(latitude, longitude));
    }
}

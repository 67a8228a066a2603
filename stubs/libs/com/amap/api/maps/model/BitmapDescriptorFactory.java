/*
 * Stand-in for AMap's marker icon factory (com.amap.api.maps.model.BitmapDescriptorFactory), which
 * no package registry serves. A map and navigation engine is not rebuilt: this plain stand-in only
 * lets the app's code run.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

    /**
     * The bitmap is ignored here; AMap keeps it as the marker icon.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }
}

/*
 * Stand-in for AMap's map view (com.amap.api.maps.MapView), which no package registry serves. A map
 * and navigation engine is not rebuilt: this plain stand-in only lets the app's code run. A plain
 * View holding an AMap; a tap on it reports a position to the map-click listener.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {

    private final AMap map = new AMap();

    /**
     * The lifecycle methods below do nothing here, unlike AMap's view, which needs them to run its
     * map.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a tap is handled here: no drag or pinch moves the camera, and every ACTION_UP
        // counts as a tap, even one that ends a drag.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.click(event.getX(), event.getY(), getWidth(), getHeight());
        }
        return true;
    }
}

/*
 * Stand-in for AMap's navigation view (com.amap.api.navi.AMapNaviView), which no package registry
 * serves. A navigation engine is not rebuilt: this plain stand-in only lets the app's code run. A
 * plain View with the lifecycle methods the app calls. It shows no guidance; a click on it is the
 * user's cancel, reported to the listener as onNaviCancel.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class AMapNaviView extends View {

    private AMapNaviViewListener listener;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Only after onCreate does a click cancel, and any click anywhere on the view counts as
        // the cancel.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNaviCancel();
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
    }
}

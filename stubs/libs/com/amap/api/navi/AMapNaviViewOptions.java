/*
 * Stand-in for AMap's navigation view options (com.amap.api.navi.AMapNaviViewOptions), which no
 * package registry serves. A navigation engine is not rebuilt: this plain stand-in only lets the
 * app's code run. The plain navigation view has no settings, so the options are accepted and change
 * nothing.
 */
package com.amap.api.navi;

public class AMapNaviViewOptions {

    public void setSettingMenuEnabled(boolean enabled) {
    }

    public void setReCalculateRouteForYaw(boolean enabled) {
    }

    public void setReCalculateRouteForTrafficJam(boolean enabled) {
    }

    public void setTrafficInfoUpdateEnabled(boolean enabled) {
    }

    public void setCameraInfoUpdateEnabled(boolean enabled) {
    }

    public void setScreenAlwaysBright(boolean bright) {
    }

    public void setNaviViewTopic(int topic) {
    }
}

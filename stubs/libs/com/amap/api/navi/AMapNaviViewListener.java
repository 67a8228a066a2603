/*
 * Stand-in for AMap's navigation view listener (com.amap.api.navi.AMapNaviViewListener), which no
 * package registry serves. A navigation engine is not rebuilt: this plain stand-in only lets the
 * app's code run. Exactly the methods this app's implementers override.
 */
package com.amap.api.navi;

public interface AMapNaviViewListener {

    void onNaviSetting();

    void onNaviCancel();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean locked);
}

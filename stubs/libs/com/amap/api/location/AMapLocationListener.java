/*
 * Stand-in for AMap's location listener (com.amap.api.location), which no package registry serves.
 * Written from this app's implementer.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}

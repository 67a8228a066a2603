/*
 * Stand-in for Baidu's location options (com.baidu.location.LocationClientOption), which no package
 * registry serves. The stand-in LocationClient always uses the GPS provider and reports its
 * coordinates as they come (WGS-84), so only the scan span changes anything: it is the least time
 * between fixes.
 */
package com.baidu.location;

public class LocationClientOption {

    int scanSpan = 1000;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    /** The least time between fixes, in milliseconds. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}

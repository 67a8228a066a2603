/*
 * Stand-in for AMap's location options (com.amap.api.location.AMapLocationClientOption), which no
 * package registry serves. The stand-in client reports one fix per startLocation and has no
 * settings.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
}

/*
 * Stand-in for AMap's reverse geocoding result (com.amap.api.services.geocoder.RegeocodeResult),
 * which no package registry serves. The app only names it in its listener; the stand-in search
 * never makes one.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}

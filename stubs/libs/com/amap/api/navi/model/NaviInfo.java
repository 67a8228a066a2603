/*
 * Stand-in for AMap's navigation report (com.amap.api.navi.model.NaviInfo), which no package
 * registry serves. A navigation engine is not rebuilt: this plain stand-in only lets the app's code
 * run. The app only names it in listener methods, and the stand-in engine never reports one.
 */
package com.amap.api.navi.model;

public class NaviInfo {
}

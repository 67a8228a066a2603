/*
 * Stand-in for Baidu's location listener (com.baidu.location), which no package registry serves.
 * Written from this app's implementer.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}

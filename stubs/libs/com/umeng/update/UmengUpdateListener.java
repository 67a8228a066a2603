/*
 * Stand-in for Umeng's update listener (com.umeng.update), which no package registry serves.
 * Written from this app's implementers.
 */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

/*
 * Stand-in for Umeng's update dialog button listener (com.umeng.update), which no package registry
 * serves. Written from this app's implementer.
 */
package com.umeng.update;

public interface UmengDialogButtonListener {

    void onClick(int status);
}

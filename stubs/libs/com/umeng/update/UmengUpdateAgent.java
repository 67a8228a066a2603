/*
 * Stand-in for Umeng's app update service (com.umeng.update.UmengUpdateAgent), which no package
 * registry serves. An app-store service is not rebuilt: forceUpdate always answers "no update"
 * (status 1) to the listener, later, on the main looper, as the service's reply would arrive.
 * The settings are accepted and change nothing.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    /** The status the listener gets: no update. */
    private static final int NO_UPDATE = 1;

    private static UmengUpdateListener updateListener;

    public static void setDefault() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setRichNotification(boolean rich) {
    }

    public static void setUpdateUIStyle(int style) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** No update dialog is ever shown, so its buttons never report a click. */
    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    public static void forceUpdate(Context context) {
        final UmengUpdateListener listener = updateListener;
        // With no listener set, this call does nothing at all. Umeng's agent would still query its
        // service and could show its own update dialog.
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(NO_UPDATE, null);
            }
        });
    }

    /** Never reached with this stand-in, which reports no update; there is nothing to show. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}

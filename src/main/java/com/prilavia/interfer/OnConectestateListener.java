/*
 * Receives connect and disconnect events, plus changes to lock state and lock visibility.
 */
package com.prilavia.interfer;

public interface OnConectestateListener {
    public void onConnected();

    public void disConnected();

    public void onLockstate(boolean state);

    public void onLockVisible(int visible);
}

/*
 * Contract for the event hub: watcher registration plus one method per device event, each meant to
 * reach every registered DataNotifyWatcher.
 */
package com.prilavia.Observer;

public interface OnDataNotify {
	void add(DataNotifyWatcher dataNotifyWatcher);

	void remove(DataNotifyWatcher dataNotifyWatcher);

	void onConnected(int state, String deviceid, String version);

	void onBattery(float battery, String voltage);

	void onSpeed(int model, float speedvalue, String speed);

	void onMile(float speedvalue, String speed);

	void onLevel(int level);

	void onUsbChargeState(int level);

	void onUsbLight(int level);
}

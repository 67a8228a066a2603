/*
 * Fans each device event out to every registered watcher: a producer calls one of the on* methods,
 * and the loop hands the same values to each watcher's onWatcher* entry point in registration
 * order. Each watcher decides whether to run its callback at once or post it to a Handler.
 */
package com.prilavia.Observer;

import java.util.ArrayList;
import java.util.List;

public class DataNotifyWatched implements OnDataNotify {
	/**
	 * A plain list, so adding a watcher twice notifies it twice, and remove drops only its first
	 * occurrence.
	 */
	private List<DataNotifyWatcher> list = new ArrayList<DataNotifyWatcher>();

	@Override
	public void add(DataNotifyWatcher watcher) {
		list.add(watcher);
	}

	@Override
	public void remove(DataNotifyWatcher watcher) {
		list.remove(watcher);
	}

	@Override
	public void onConnected(int state, String deviceid, String version) {
		// Changing the list from inside a directly run callback makes this for-each throw
		// ConcurrentModificationException.
		for (DataNotifyWatcher dataNotifyWatcher : list) {
			dataNotifyWatcher.onWatcherConnected(state, deviceid, version);
		}
	}

	@Override
	public void onBattery(float battery, String voltage) {
		for (DataNotifyWatcher dataNotifyWatcher : list) {
			dataNotifyWatcher.onWatcherBattery(battery, voltage);
		}
	}

	@Override
	public void onSpeed(int model, float speedvalue, String speed) {
		for (DataNotifyWatcher dataNotifyWatcher : list) {
			dataNotifyWatcher.onWatcherSpeed(model, speedvalue, speed);
		}
	}

	@Override
	public void onMile(float speedvalue, String speed) {
		for (DataNotifyWatcher dataNotifyWatcher : list) {
			dataNotifyWatcher.onWatcherMile(speedvalue, speed);
		}
	}

	@Override
	public void onLevel(int level) {
		for (DataNotifyWatcher dataNotifyWatcher : list) {
			dataNotifyWatcher.onWatcherLevel(level);
		}
	}

	@Override
	public void onUsbChargeState(int level) {
		for (DataNotifyWatcher dataNotifyWatcher : list) {
			dataNotifyWatcher.onWatcherUsbChargeState(level);
		}
	}

	@Override
	public void onUsbLight(int level) {
		for (DataNotifyWatcher dataNotifyWatcher : list) {
			dataNotifyWatcher.onWatcherUsbLight(level);
		}
	}

}

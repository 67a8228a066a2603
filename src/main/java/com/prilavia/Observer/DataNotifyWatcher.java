/*
 * Base class for receivers of device events that can move delivery onto a chosen thread. Each
 * onWatcher* method is called by the dispatcher. It either invokes the matching hook at once on
 * the caller's thread or, when a Handler was given, wraps the arguments in a small Runnable and
 * posts it. The hook then runs later on the Handler's thread, in posting order. Subclasses
 * override only the hooks they need; the rest do nothing.
 */
package com.prilavia.Observer;

import android.os.Handler;

public abstract class DataNotifyWatcher {
	/**
	 * Stays null with the no-argument constructor, which makes every delivery synchronous.
	 */
	private Handler handler = null;

	public DataNotifyWatcher(Handler handler) {
		super();
		this.handler = handler;
	}

	public DataNotifyWatcher() {
		super();
	}

	/**
	 * Hooks for subclasses; the empty bodies make each one optional to override.
	 */
	public void onConnected(int state, String deviceid, String version) {
	}

	public void onBattery(float battery, String voltage) {
	}

	public void onSpeed(int devicemodel, float speedvalue, String speed) {
	}

	public void onMile(float speedvalue, String speed) {
	}

	public void onLevel(int level) {
	}

	public void onUsbChargeState(int level) {
	}

	public void onUsbLight(int level) {
	}

	/**
	 * With a Handler, this returns before onConnected runs; the values are captured in their own
	 * ConnectedRunnable, so a later event cannot change them.
	 */
	public void onWatcherConnected(final int state, final String deviceid, final String version) {
		if (handler == null) {
			onConnected(state, deviceid, version);
		} else {
			handler.post(new ConnectedRunnable(state, deviceid, version));
		}
	}

	/**
	 * A non-static inner class, so run reaches the enclosing watcher's onConnected override.
	 */
	public class ConnectedRunnable implements Runnable {
		private int state;
		private String deviceid;
		private String version;

		public ConnectedRunnable(int state, String deviceid, String version) {
			super();
			this.state = state;
			this.deviceid = deviceid;
			this.version = version;
		}

		@Override
		public void run() {
			onConnected(state, deviceid, version);
		}
	}

	/**
	 * Same dispatch rule as onWatcherConnected, for battery readings.
	 */
	public void onWatcherBattery(final float battery, final String voltage) {
		if (handler == null) {
			onBattery(battery, voltage);
		} else {
			handler.post(new BatteryRunnable(battery, voltage));
		}
	}

	public class BatteryRunnable implements Runnable {
		private float battery;
		private String voltage;

		public BatteryRunnable(float battery, String voltage) {
			super();
			this.battery = battery;
			this.voltage = voltage;
		}

		@Override
		public void run() {
			onBattery(battery, voltage);
		}
	}

	/**
	 * The three values travel together in one SpeedRunnable, so a posted call sees the model,
	 * number and text from the same event.
	 */
	public void onWatcherSpeed(final int devicemodel, final float speedvalue, final String speed) {
		if (handler == null) {
			onSpeed(devicemodel, speedvalue, speed);
		} else {
			handler.post(new SpeedRunnable(devicemodel, speedvalue, speed));
		}
	}

	public class SpeedRunnable implements Runnable {
		private int devicemodel;
		private float speedvalue;
		private String speed;

		public SpeedRunnable(int devicemodel, float speedvalue, String speed) {
			super();
			this.devicemodel = devicemodel;
			this.speedvalue = speedvalue;
			this.speed = speed;
		}

		@Override
		public void run() {
			onSpeed(devicemodel, speedvalue, speed);
		}
	}

	public void onWatcherMile(final float speedvalue, final String speed) {
		if (handler == null) {
			onMile(speedvalue, speed);
		} else {
			handler.post(new MileRunnable(speedvalue, speed));
		}
	}

	public class MileRunnable implements Runnable {
		private float speedvalue;
		private String speed;

		public MileRunnable(float speedvalue, String speed) {
			super();
			this.speedvalue = speedvalue;
			this.speed = speed;
		}

		@Override
		public void run() {
			onMile(speedvalue, speed);
		}
	}

	public void onWatcherLevel(final int level) {
		if (handler == null) {
			onLevel(level);
		} else {
			handler.post(new LevelRunnable(level));
		}
	}

	public class LevelRunnable implements Runnable {

		private int level;

		public LevelRunnable(int level) {
			super();
			this.level = level;
		}

		@Override
		public void run() {
			onLevel(level);
		}

	}

	public void onWatcherUsbChargeState(final int level) {
		if (handler == null) {
			onUsbChargeState(level);
		} else {
			handler.post(new UsbChargeStateRunnable(level));
		}
	}

	public class UsbChargeStateRunnable implements Runnable {

		private int level;

		public UsbChargeStateRunnable(int level) {
			super();
			this.level = level;
		}

		@Override
		public void run() {
			onUsbChargeState(level);
		}

	}

	/**
	 * Last of seven hook and dispatch pairs; each pair mirrors one event method of OnDataNotify,
	 * which DataNotifyWatched forwards here.
	 */
	public void onWatcherUsbLight(final int level) {
		if (handler == null) {
			onUsbLight(level);
		} else {
			handler.post(new UsbLightRunnable(level));
		}
	}

	public class UsbLightRunnable implements Runnable {

		private int level;

		public UsbLightRunnable(int level) {
			super();
			this.level = level;
		}

		@Override
		public void run() {
			onUsbLight(level);
		}

	}

}

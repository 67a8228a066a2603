/*
 * Registers as the host's OnDialListener in onAttach and as a data watcher in initView, then asks
 * the host to start reading the hardware. Raw replies reach onNotifyListener, go to
 * LbcDisplayActivity's setters and come back as the OnDialListener calls that draw the dials,
 * switches and mileage. The trip distance builds up in the static benShu, from speed over elapsed
 * time or from the XQ odometer, and every change is copied into Constant.benShu.
 */
package com.prilavia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.brataro.common.view.SlipButton;
import com.prilavia.LbcApplication;
import com.prilavia.LbcDisplayActivity;
import com.prilavia.Observer.DataNotifyWatched;
import com.prilavia.Observer.DataNotifyWatcher;
import com.prilavia.R;
import com.prilavia.constant.Constant;
import com.prilavia.interfer.OnControlLister;
import com.prilavia.interfer.OnDialListener;
import com.prilavia.lbcenum.Model;
import com.prilavia.service.BluetoothLeService;
import com.prilavia.util.utils;
import com.prilavia.view.Dial;

import java.util.Locale;

/**
 * The dashboard page: speed and battery dials, the USB switches of the Q models and this trip's
 * mileage. It starts the host's polling once, passes the vehicle's replies to the host's smoothing
 * setters, and shows what the host hands back through OnDialListener.
 */
public class DialFragment extends HeadFragment implements OnDialListener {
	/**
	 * This trip's distance in km, also kept in Constant.benShu for the upload. Only a successful
	 * upload zeroes it, so a distance that failed to upload is carried into the next trip.
	 */
	public static float benShu = 0;

	/**
	 * The application's shared DataNotifyWatched. Each initView adds onNotifyListener and each
	 * onDestroyView removes it, keeping one registration per live view.
	 */
	private DataNotifyWatched dataNotifyWatched;
	/**
	 * The host activity. onAttach casts the context to it, so a host that does not implement
	 * OnControlLister fails with ClassCastException.
	 */
	private OnControlLister onControlLister;
	private Dial vsdial, batterydial;
	private TextView miledis;
	private SlipButton usbcharge, usbled;
	/** benShu when the first odometer value of this trip came (XQ). */
	private float mileBase;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		dataNotifyWatched = ((LbcApplication) context.getApplicationContext()).dataNotifyWatched;
		onControlLister = (OnControlLister) context;
		onControlLister.setOnDialListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.diallayout;
	}

	@Override
	protected void initView(View mView, Bundle savedInstanceState) {
		initHeader(mView, 0, true, null, false, null, false, 0);
		vsdial = (Dial) mView.findViewById(R.id.vsdial);
		batterydial = (Dial) mView.findViewById(R.id.batterydial);
		miledis = (TextView) mView.findViewById(R.id.miledis);
		usbcharge = (SlipButton) mView.findViewById(R.id.usbcharge);
		usbled = (SlipButton) mView.findViewById(R.id.usbled);
		// NB: speed up to 15 km/h, battery in percent, no USB. XQ and AK: up to 25 km/h, the
		// battery text is the voltage.
		boolean isQ = utils.model == Model.MODEL_XQ || utils.model == Model.MODEL_AK;
		if (isQ) {
			vsdial.isHuLu(getActivity());
		} else {
			vsdial.isSwan(getActivity());
		}
		batterydial.setUnit(isQ);
		mView.findViewById(R.id.usbleftrelay).setVisibility(isQ ? View.VISIBLE : View.INVISIBLE);
		mView.findViewById(R.id.usbrightrelay).setVisibility(isQ ? View.VISIBLE : View.INVISIBLE);
		// The car's mileage before this trip, as the start button read it.
		Constant.allmileag = Constant.jcmileag;
		// Capturing benShu here lets odometer readings add onto a distance carried over from an
		// earlier trip instead of replacing it.
		mileBase = benShu;
		showMileage();
		dataNotifyWatched.add(onNotifyListener);
		// The watcher is registered before the host starts reading, so the first replies already
		// have a receiver.
		onControlLister.accessHardware();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// initView runs for every new view, so without this a recreated page would be registered
		// twice.
		dataNotifyWatched.remove(onNotifyListener);
	}

	/**
	 * The header's back ends the ride the way the back key does.
	 */
	@Override
	public void onBack() {
		onControlLister.onBackPressed();
	}

	@Override
	public void onNext() {
	}

	@Override
	public void onMap() {
	}

	@Override
	public void setVsZero() {
		vsdial.setDisplay(0, "0.0");
		// Resetting the time makes the next speed measure its interval from this zero, not from
		// the last moving reading.
		onControlLister.setTime(System.currentTimeMillis());
	}

	/**
	 * Without an odometer (NB, and AK on GPS) the trip grows by speed times the time since the last
	 * speed.
	 */
	@Override
	public void setVsValue(float value, String str) {
		vsdial.setDisplay(value, str);
		long now = System.currentTimeMillis();
		if (utils.model != Model.MODEL_XQ) {
			// Distance is km/h times milliseconds over 3,600,000: 12 km/h for 5000 ms adds
			// 12*5000/3600000 ≈ 0.0167 km. The XQ skips this because setVsMile sets its distance.
			benShu += value * (now - onControlLister.getTime()) / 3600000f;
			showMileage();
		}
		onControlLister.setTime(now);
	}

	/**
	 * vsMile is the distance the XQ's odometer counted since its first value on this page.
	 */
	@Override
	public void setVsMile(float vsMile) {
		// Example: 1.20 km carried over and 0.35 from the odometer give 1.55 km. The same vsMile
		// sent twice leaves the total unchanged.
		benShu = mileBase + vsMile;
		showMileage();
	}

	/**
	 * The dial page has no lock indicator.
	 */
	@Override
	public void setLockState(boolean lockState) {
	}

	@Override
	public void setVsBatterylue(float value, String str) {
		batterydial.setDisplay(value, str);
	}

	@Override
	public void setQ_USB_CHARGE(int q_USB_CHARGE) {
		// Any non-zero level counts as on; invalidate redraws the switch in its new state.
		usbcharge.setChecked(q_USB_CHARGE != 0);
		usbcharge.invalidate();
	}

	@Override
	public void setQ_USB_LED(int q_USB_LED) {
		usbled.setChecked(q_USB_LED != 0);
		usbled.invalidate();
	}

	private void showMileage() {
		Constant.benShu = benShu;
		// Locale.US keeps a dot as the decimal mark in every locale; 0.0167 km shows as 0.02.
		miledis.setText(String.format(Locale.US, "%.2f", benShu));
	}

	/**
	 * The vehicle's replies go through the host, which smooths them and calls back this page.
	 */
	DataNotifyWatcher onNotifyListener = new DataNotifyWatcher(new Handler()) {

		@Override
		public void onConnected(int state, String deviceid, String version) {
			// Only a disconnect acts, and the host sets the speed dial back to 0. Every callback
			// first checks LbcDisplayActivity.getInstance(), so a reply with no display activity
			// is dropped.
			if (state == BluetoothLeService.STATE_DISCONNECTED && LbcDisplayActivity.getInstance() != null) {
				LbcDisplayActivity.getInstance().setVsZero();
			}
		}

		@Override
		public void onSpeed(int devicemodel, float speedvalue, String speed) {
			if (LbcDisplayActivity.getInstance() != null) {
				// The host receives whether devicemodel is 2, as a boolean, next to the numeric
				// and text speed.
				LbcDisplayActivity.getInstance().setVsValue(devicemodel == 2, speedvalue, speed);
			}
		}

		@Override
		public void onBattery(float battery, String voltage) {
			if (LbcDisplayActivity.getInstance() != null) {
				LbcDisplayActivity.getInstance().setBatterylue(battery, voltage);
			}
		}

		@Override
		public void onMile(float speedvalue, String speed) {
			if (LbcDisplayActivity.getInstance() != null) {
				// Only the numeric value goes on; the text form of the reading is dropped.
				LbcDisplayActivity.getInstance().setVsMile(speedvalue);
			}
		}

		@Override
		public void onUsbChargeState(int level) {
			if (LbcDisplayActivity.getInstance() != null) {
				LbcDisplayActivity.getInstance().setQ_USB_CHARGE(level);
			}
		}

		@Override
		public void onUsbLight(int level) {
			if (LbcDisplayActivity.getInstance() != null) {
				LbcDisplayActivity.getInstance().setQ_USB_LED(level);
			}
		}
	};
}

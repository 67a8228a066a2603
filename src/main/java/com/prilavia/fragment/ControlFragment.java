/*
 * Drives the device's riding-mode and level screen over Bluetooth LE. Taps on the four mode
 * buttons and three level buttons update their image levels and write a command to the LBC write
 * characteristic through the service held by LbcMainActivity. Level updates come back two ways:
 * from the host activity through setQ_VS_LEVEL, and from the shared DataNotifyWatched through
 * onNotifyListener. Both map device levels 1..3 onto the buttons in reverse order. The plain-mode
 * button is enabled only once Constant.jcmileag reaches 1, and that check is repeated in initView,
 * onResume and setUserVisibleHint.
 */
package com.prilavia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilavia.LbcApplication;
import com.prilavia.LbcMainActivity;
import com.prilavia.Observer.DataNotifyWatched;
import com.prilavia.Observer.DataNotifyWatcher;
import com.prilavia.R;
import com.prilavia.constant.Constant;
import com.prilavia.interfer.OnControlLister;
import com.prilavia.interfer.OnLevelListener;
import com.prilavia.service.BluetoothLeService;
import com.prilavia.util.utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class ControlFragment extends HeadFragment implements View.OnClickListener,
		OnLevelListener {
	private LbcApplication app;
	private LinearLayout modeswitch;
	private LinearLayout qlevellayut;
	private DataNotifyWatched dataNotifyWatched;
	protected boolean isExit;
	protected boolean isOpen;
	private ImageView newswitch, ptswitch, dragswitch, remoteswitch;
	private ImageView onelevel, twolevel, threelevel;
	private Timer tExit;
	private OnControlLister onControlLister;
	private int width;
	private OnLevelListener onLevelListener;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The application-wide DataNotifyWatched is shared with other screens, so this fragment
		// must remove its own watcher when it goes away.
		app = (LbcApplication) activity.getApplicationContext();
		dataNotifyWatched = app.dataNotifyWatched;
		// The host activity must implement OnControlLister, or this cast throws
		// ClassCastException; registering here lets the activity push level changes into
		// setQ_VS_LEVEL.
		onControlLister = (OnControlLister) activity;
		onControlLister.setOnLevelListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.modelayout02;
	}

	@Override
	protected void initView(View mView, Bundle savedInstanceState) {
		initHeader(mView, 0, false, getResources().getString(R.string.lbcmodeswitch), true, null, false, 0);
		modeswitch = (LinearLayout) mView.findViewById(R.id.modeswitch);
		qlevellayut = (LinearLayout) mView.findViewById(R.id.qlevellayut);

		// The model decides which panel is shown. MODEL_NB shows the mode switches, while MODEL_XQ
		// and MODEL_AK show the level row. INVISIBLE keeps the hidden panel's space in the layout.
		// With a null or other model, both panels keep their XML visibility.
		if (utils.model != null) {
			switch (utils.model) {
			case MODEL_NB:
				modeswitch.setVisibility(View.VISIBLE);
				qlevellayut.setVisibility(View.INVISIBLE);
				break;
			case MODEL_XQ:
				modeswitch.setVisibility(View.INVISIBLE);
				qlevellayut.setVisibility(View.VISIBLE);
				break;
			case MODEL_AK:
				modeswitch.setVisibility(View.INVISIBLE);
				qlevellayut.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
		newswitch = (ImageView) mView.findViewById(R.id.newswitch);
		ptswitch = (ImageView) mView.findViewById(R.id.ptswitch);
		dragswitch = (ImageView) mView.findViewById(R.id.dragswitch);
		remoteswitch = (ImageView) mView.findViewById(R.id.remoteswitch);

		newswitch.setOnClickListener(this);
		ptswitch.setOnClickListener(this);
		dragswitch.setOnClickListener(this);
		// The drag and remote buttons have click listeners but are made non-clickable, so their
		// onClick branches are not reached from touches.
		dragswitch.setClickable(false);
		remoteswitch.setOnClickListener(this);
		remoteswitch.setClickable(false);
		onelevel = (ImageView) mView.findViewById(R.id.onelevel);
		twolevel = (ImageView) mView.findViewById(R.id.twolevel);
		threelevel = (ImageView) mView.findViewById(R.id.threelevel);
		// Level one and the new-rider mode start highlighted until the device reports otherwise.
		onelevel.setImageLevel(1);
		onelevel.setOnClickListener(this);
		twolevel.setOnClickListener(this);
		threelevel.setOnClickListener(this);
		newswitch.setImageLevel(1);
		// Registered here and removed in onDestroyView and onBack, so it is added once per view
		// creation.
		dataNotifyWatched.add(onNotifyListener);
		// Image levels for ptswitch: 0 means unavailable (jcmileag below 1), 1 means available but
		// not selected, and 2 means selected. While it is unavailable, jcmileagRun is started to
		// poll the value.
		if (Constant.jcmileag < 1) {
			ptswitch.setClickable(false);
			mHandler.postDelayed(jcmileagRun, 200);
		} else {
			ptswitch.setClickable(true);
			if (isPtswitch) {
				ptswitch.setImageLevel(2);
			} else {
				ptswitch.setImageLevel(1);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ControlFragment");
		// Repeats the initView check so a jcmileag value that changed while the fragment was
		// paused is reflected on return.
		if (Constant.jcmileag < 1) {
			ptswitch.setClickable(false);
		} else {
			ptswitch.setClickable(true);
			if (isPtswitch) {
				ptswitch.setImageLevel(2);
			} else {
				ptswitch.setImageLevel(1);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ControlFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs the same ptswitch refresh when a pager makes this page visible, since onResume is
		// not called again in that case.
		if (isVisibleToUser) {
			if (Constant.jcmileag < 1) {
				ptswitch.setClickable(false);
			} else {
				ptswitch.setClickable(true);
				if (isPtswitch) {
					ptswitch.setImageLevel(2);
				} else {
					ptswitch.setImageLevel(1);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only logs the width field in landscape; the layout is not changed here.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("onllllllllll", "width-" + width);
		}
	}

	@Override
	public void onBack() {
		// Finishes the host activity first, then unregisters the watcher so no more level
		// callbacks reach this fragment.
		getActivity().finish();
		dataNotifyWatched.remove(onNotifyListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels a pending jcmileag poll so the runnable does not outlive the view.
		if (jcmileagRun != null) {
			mHandler.removeCallbacks(jcmileagRun);
		}
		dataNotifyWatched.remove(onNotifyListener);
		// Reports RESULT_OK to whatever started the host activity.
		getActivity().setResult(Activity.RESULT_OK);
	}

	@Override
	public void onNext() {
	}

	@Override
	public void onMap() {
	}

	@Override
	public void onClick(View v) {
		// With no Bluetooth service, the click is ignored completely: no image levels change and
		// nothing is sent.
		if (LbcMainActivity.mBluetoothLeService != null) {
			switch (v.getId()) {
			case R.id.newswitch:
				// Each mode case selects its own mode and resets the others. ptswitch falls back
				// to 0 or 1 depending on jcmileag, so it never shows as enabled below the
				// threshold.
				newswitch.setImageLevel(1);
				if (Constant.jcmileag < 1) {
					ptswitch.setImageLevel(0);
				} else {
					ptswitch.setImageLevel(1);
				}

				dragswitch.setImageLevel(0);
				remoteswitch.setImageLevel(0);
				LbcMainActivity.mBluetoothLeService.writeCharacteristic(
						Constant.B_MODE_NOOB_OPEN,
						BluetoothLeService.lBC_SERVER_UUID,
						BluetoothLeService.lBC_CHAR_WRITE_UUID);
				// isPtswitch records the selected mode so later refreshes can redraw ptswitch at
				// level 2.
				isPtswitch = false;
				break;
			case R.id.ptswitch:
				isPtswitch = true;
				ptswitch.setImageLevel(2);

				newswitch.setImageLevel(0);
				dragswitch.setImageLevel(0);
				remoteswitch.setImageLevel(0);

				LbcMainActivity.mBluetoothLeService.writeCharacteristic(
						Constant.B_MODE_PLAIN_OPEN,
						BluetoothLeService.lBC_SERVER_UUID,
						BluetoothLeService.lBC_CHAR_WRITE_UUID);
				break;
			case R.id.dragswitch:
				isPtswitch = false;
				dragswitch.setImageLevel(0);
				if (Constant.jcmileag < 1) {
					ptswitch.setImageLevel(0);
				} else {
					ptswitch.setImageLevel(1);
				}

				newswitch.setImageLevel(0);
				remoteswitch.setImageLevel(0);
				LbcMainActivity.mBluetoothLeService.writeCharacteristic(
						Constant.B_MODE_BOOST_OPEN,
						BluetoothLeService.lBC_SERVER_UUID,
						BluetoothLeService.lBC_CHAR_WRITE_UUID);
				break;
			case R.id.remoteswitch:
				isPtswitch = false;
				remoteswitch.setImageLevel(0);

				dragswitch.setImageLevel(0);
				if (Constant.jcmileag < 1) {
					ptswitch.setImageLevel(0);
				} else {
					ptswitch.setImageLevel(1);
				}
				newswitch.setImageLevel(0);
				LbcMainActivity.mBluetoothLeService.writeCharacteristic(
						Constant.B_MODE_REMOTE_OPEN,
						BluetoothLeService.lBC_SERVER_UUID,
						BluetoothLeService.lBC_CHAR_WRITE_UUID);
				break;
			case R.id.onelevel:

				// The payload byte is the reverse of the button index: onelevel sends 3, twolevel
				// sends 2 and threelevel sends 1. For example, tapping threelevel writes a payload
				// of 1, and a later report of level 1 lights threelevel again.
				onelevel.setImageLevel(1);
				twolevel.setImageLevel(0);
				threelevel.setImageLevel(0);
				LbcMainActivity.mBluetoothLeService.writeCharacteristic(
						Constant.writeQData(8, (byte) 1, (byte) 2, (byte) 1,(byte) 1, new byte[] { 3 }), BluetoothLeService.lBC_SERVER_UUID,
						BluetoothLeService.lBC_CHAR_WRITE_UUID);
				break;
			case R.id.twolevel:

				onelevel.setImageLevel(0);
				twolevel.setImageLevel(1);
				threelevel.setImageLevel(0);
				LbcMainActivity.mBluetoothLeService.writeCharacteristic(
						Constant.writeQData(8, (byte) 1, (byte) 2, (byte) 1,(byte) 1, new byte[] { 2 }),
						BluetoothLeService.lBC_SERVER_UUID,
						BluetoothLeService.lBC_CHAR_WRITE_UUID);
				break;
			case R.id.threelevel:
				onelevel.setImageLevel(0);
				twolevel.setImageLevel(0);
				threelevel.setImageLevel(1);
				LbcMainActivity.mBluetoothLeService
						.writeCharacteristic(Constant
								.writeQData(8, (byte) 1, (byte) 2, (byte) 1,(byte) 1, new byte[] { 1 }),
								BluetoothLeService.lBC_SERVER_UUID,
								BluetoothLeService.lBC_CHAR_WRITE_UUID);
				break;

			default:
				break;
			}
			return;
		} else {
			return;
		}
	}

	/**
	 * After 2000 ms on the Timer thread, clears isExit and posts an empty message to mHandler so
	 * any follow-up runs on the handler's thread.
	 */
	private void handletime() {

		tExit = new Timer();
		tExit.schedule(new TimerTask() {
			@Override
			public void run() {
				isExit = false;
				mHandler.sendEmptyMessage(0);
			}
		}, 2000);
	}

	// Polls every 200 ms until the mileage reaches 5
	Runnable jcmileagRun = new Runnable() {

		@Override
		public void run() {
			// The runnable reposts itself before checking. Once jcmileag is at least 5,
			// removeCallbacks cancels that fresh post and the polling ends.
			mHandler.postDelayed(jcmileagRun, 200);
			if (Constant.jcmileag >= 5)
			{
				mHandler.removeCallbacks(this);
			}
		}
	};
	private boolean isPtswitch;

	@Override
	public void setQ_VS_LEVEL(int level) {

		switch (level) {
		case 1:
			onelevel.setImageLevel(0);
			twolevel.setImageLevel(0);
			threelevel.setImageLevel(1);
			break;

		case 2:
			onelevel.setImageLevel(0);
			twolevel.setImageLevel(1);
			threelevel.setImageLevel(0);
			break;
		case 3:
			onelevel.setImageLevel(1);
			twolevel.setImageLevel(0);
			threelevel.setImageLevel(0);
			break;

		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};

	DataNotifyWatcher onNotifyListener = new DataNotifyWatcher(new Handler()) {

		@Override
		public void onMile(float milevalue, String mileunit) {
		}

		@Override
		public void onLevel(int level) {
			switch (level) {
			case 1:
				onelevel.setImageLevel(0);
				twolevel.setImageLevel(0);
				threelevel.setImageLevel(1);
				break;

			case 2:
				onelevel.setImageLevel(0);
				twolevel.setImageLevel(1);
				threelevel.setImageLevel(0);
				break;
			case 3:
				onelevel.setImageLevel(1);
				twolevel.setImageLevel(0);
				threelevel.setImageLevel(0);
				break;

			default:
				break;
			}

		}

		@Override
		public void onUsbLight(int uservalue) {

		}

		@Override
		public void onUsbChargeState(int uservalue) {

		}

		@Override
		public void onSpeed(int intspeed, float value, String unit) {

		}

		@Override
		public void onBattery(float batteryvalue, String batteryunit) {

		}

		@Override
		public void onConnected(int conid, String connunit,
				String uservalue) {

		}

	};

}

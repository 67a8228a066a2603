/*
 * Runs the firmware update screen for a paired vehicle controller: it checks the installed
 * version, gets a firmware image (from the server or a bundled asset), and sends it over Bluetooth
 * LE in numbered frames with CRCs. The image is loaded once into binBuffer, and quotient,
 * remainder and fwbaglength are derived from it; getPackage and sendFwBin then build and write one
 * frame per call, advancing the shared frame counter. The transfer goes forward through the public
 * setOn… callbacks (file-name frame, first data frame, further data frames, end marker, zero
 * frame, finish), which must come in that order because each relies on frame. A 400 ms timer
 * watches LbcMainActivity.isControl during sending and closes the dialogs through mHandler if
 * control is lost.
 */
package com.prilavia;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.constant.Constant;
import com.prilavia.fragment.LbcFwDialog;
import com.prilavia.fragment.ZxingScanDialog;
import com.prilavia.interfer.OnFwProgressListener;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.service.BluetoothLeService;
import com.prilavia.util.Config;
import com.prilavia.util.CreateFiles;
import com.prilavia.util.CustomDialog_002;
import com.prilavia.util.LBCAdecimalConver;
import com.prilavia.util.utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 固件升级类
 * 
 */
public class LbcFwUpdateActivity extends LbcHeadLayoutActivity implements View.OnClickListener, DialogInterface.OnClickListener, LbcFwDialog.OnFwDialogListener,
		ZxingScanDialog.IPicModeSelectListener {

	/**
	 * Intent extra keys; the shown code never reads them.
	 */
	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	public static String HEART_RATE_MEASUREMENT = "0000ffe1-0000-1000-8000-00805f9b34fb";
	protected BluetoothLeService mBluetoothLeService;
	protected boolean mConnected;
	/**
	 * 连接重试次数
	 */
	private static final int CONNECT_RETRIES = 3;
	protected String status;
	/**
	 * file
	 */
	protected String downlFilePath;
	/**
	 * binBuffer holds the whole image; binLength is the image length written as decimal ASCII
	 * digits, and binName is the file name bytes, both used only by frame 0.
	 */
	private byte[] binBuffer, binLength, binName;

	/**
	 * fw progress
	 */
	protected int mProgress = 0;

	/**
	 * lbccar shows a picture chosen by utils.model; lbccheckver is the button that starts the
	 * whole check and update flow.
	 */
	private ImageView lbccar, lbccheckver;
	private TextView lbcver;

	private AlertDialog alertDialog;
	protected int k;

	/**
	 * quotient is the number of data frames, counting a partial last one, and remainder is the
	 * byte count of that partial frame; actlenght is the image length and fwbaglength is the total
	 * number of frames counted as progress (data frames plus the name frame and the zero frame).
	 */
	private int quotient, remainder, actlenght, fwbaglength;
	/**
	 * Set once the end marker has been written, so that setOnContextMain stops sending data
	 * frames.
	 */
	protected boolean endSend = false;
	/**
	 * frame is the index of the next frame to build: 0 is the file-name frame and 1..quotient are
	 * data frames; sendFwBin increments it after every frame it writes.
	 */
	protected int frame, u;
	private static final int CONNECT_WAIT_TIME_MS = 1000;
	/**
	 * stateTimer is driven by checkState and stopCheckState; mConnecteStateTimer polls the link
	 * while the image is sent.
	 */
	private Timer stateTimer, mConnecteStateTimer;
	private TimerTask stateTask, mConnectedTask;

	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Exposed through getInstance so code outside the activity can reach the transfer callbacks;
	 * it is set in initView and cleared when Back is pressed.
	 */
	private static LbcFwUpdateActivity mInstance = null;
	private CreateFiles createFiles;
	private ZxingScanDialog dialog;

	private String type;

	private List<File> bins = new ArrayList<File>();
	/**
	 * Set by the progress dialog; it receives the download percentage and later the count of
	 * frames sent.
	 */
	private OnFwProgressListener onFwProgressListener;
	private LbcPrefence lbcPrefence;

	/**
	 * Handles what == 1 messages whose bundle carries "connect_state": it shows a toast, and on
	 * any value other than "connected" it also leaves the screen.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				String connState = msg.getData().getString("connect_state");
				if (connState.equals("connected")) {
					Toast.makeText(LbcFwUpdateActivity.this, "状态: 设备连接成功!", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(LbcFwUpdateActivity.this, "状态: 设备连接失败!", Toast.LENGTH_LONG).show();
					onBackPressed();
				}
				break;
			}
			}
			super.handleMessage(msg);
		}
	};
	/** 检查蓝牙连接状态 */
	protected static final int FWDIALOGDIMSSWHAT = 1888;
	/**
	 * Runs on the main thread so the connection-poll TimerTask, which runs on a timer thread, can
	 * safely touch dialogs.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FWDIALOGDIMSSWHAT:
				if (fwDialog != null) {
					fwDialog.dismissAllowingStateLoss();
				}
				// Lost control is only reported as a broken link when the update has not already
				// finished; the success flag is cleared afterwards either way, and the polling
				// stops.
				if (!iSFwSuess) {
					dialog = ZxingScanDialog.newInstance("通信中断，请重新配对");
					dialog.setiPicModeSelectListener(LbcFwUpdateActivity.this);
					dialog.show(getSupportFragmentManager(), "ZxingScanDialog");
				}
				iSFwSuess = false;
				onStopCheckState();
				break;
			}
		}
	};
	/**
	 * Counts reconnect tries made by reconnectedRunable; reset to 0 when it gives up or when
	 * control comes back.
	 */
	private int mNumConnectAttempts = 0; // 已经重连的次数

	/**
	 * 连接设备,
	 */
	private Runnable reconnectedRunable = new Runnable() {
		@Override
		public void run() {
			// Nothing happens unless the stored address is a valid Bluetooth address.
			if (BluetoothAdapter.checkBluetoothAddress(lbcPrefence.getAddress())) {
				// Reposts itself 1000 ms later and calls connect again, up to CONNECT_RETRIES (3)
				// times, while control has not come back; after that, or once control returns, it
				// resets the counter and removes any pending post.
				if (!LbcMainActivity.isControl && mNumConnectAttempts < CONNECT_RETRIES) {
					// 没有连接成功, retry after a fixed delay
					mHandler.postDelayed(reconnectedRunable, CONNECT_WAIT_TIME_MS);
					LbcMainActivity.mBluetoothLeService.connect(lbcPrefence.getAddress());
					mNumConnectAttempts++;
					Log.i("reconnectedRunable", "reconnectedRunable====");
				} else {
					mNumConnectAttempts = 0;
					mHandler.removeCallbacks(reconnectedRunable);
					Log.i("reconnectedRunable", "reconnectedRunable=-------------");
				}
			}
		}
	};

	/**
	 * firmware file ready to send
	 */
	protected boolean isDownload = false;
	/**
	 * dialog imp
	 */
	protected LbcFwDialog fwDialog;
	/**
	 * isFwError marks a failed transfer, iSFwSuess a finished one, and isStartUpdate that the name
	 * frame has gone out; SELECT_EXIT and mHandler read the first two to decide whether to
	 * disconnect or warn.
	 */
	private boolean isFwError = false;
	private boolean iSFwSuess = false;
	private boolean isStartUpdate = false;

	/**
	 * Returns null until initView has run and again after Back has been pressed.
	 */
	public static LbcFwUpdateActivity getInstance() {
		return mInstance;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_personalupgrade_01;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Prepares the log file that sendFwTimeOutBin later writes retried frames into; a failure
		// here is only logged.
		createFiles = new CreateFiles();
		try {
			createFiles.CreateText();
		} catch (IOException e) {
			e.printStackTrace();
		}
		lbcPrefence = new LbcPrefence(this);
		initHeader(true, getResources().getString(R.string.lbcfwupdate), getResources().getString(R.string.lbcsave), false);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A full wake lock, taken in onResume and released in onPause, so the device stays awake
		// while the screen is in front.
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		lbccar = (ImageView) findViewById(R.id.lbccar);
		if (utils.model != null) {
			switch (utils.model) {
			case MODEL_NB:
				lbccar.setImageResource(R.drawable.gr_c);
				break;
			case MODEL_XQ:
				lbccar.setImageResource(R.drawable.gr_hlc);
				break;
			case MODEL_AK:
				lbccar.setImageResource(R.drawable.gr_hlc);
				break;
			default:
				break;
			}
		}
		lbcver = (TextView) findViewById(R.id.lbcver);
		lbcver.setText(String.format(getResources().getString(R.string.lbcfwver), LbcMainActivity.mverid));
		lbccheckver = (ImageView) findViewById(R.id.lbccheckver);
		lbccheckver.setOnClickListener(this);
		mInstance = this;
		// 获取固件版本号。
		if (LbcMainActivity.mBluetoothLeService != null && LbcMainActivity.mverid != null && LbcMainActivity.mverid.equals("") && utils.model != null) {
			// The version query is only sent when the service exists and the known version string
			// is still empty; NB uses its own command, while XQ and AK share one readQData
			// request.
			switch (utils.model) {
			case MODEL_NB:
				LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.B_FW_VER, BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
				break;
			case MODEL_XQ:
				LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.readQData(8, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x04), BluetoothLeService.lBC_SERVER_UUID,
						BluetoothLeService.lBC_CHAR_WRITE_UUID);
				break;
			case MODEL_AK:
				LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.readQData(8, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x04), BluetoothLeService.lBC_SERVER_UUID,
						BluetoothLeService.lBC_CHAR_WRITE_UUID);
				break;
			default:
				break;
			}
			// Blocks the UI thread for 60 ms so the query write is spaced from any later write.
			SystemClock.sleep(60);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and true is returned, so the default back handling never runs; the
		// dialogs are closed, polling stops and the static instance is cleared before finishing.
		boolean isShow = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (fwDialog != null) {
				fwDialog.dismissAllowingStateLoss();
			}
			isFwError = false;
			onStopCheckState();
			mInstance = null;
			finish();
			Log.i("onKeyDowniiii", "onKeyDown++-");
			isShow = true;
			break;
		}
		return isShow;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each acquire here is matched by the release in onPause, so the lock is held only while
		// the screen is in the foreground.
		this.wakeLock.acquire();
		MobclickAgent.onPageStart("LbcFwUpdateActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.wakeLock.release();
		MobclickAgent.onPageEnd("LbcFwUpdateActivity"); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
	}

	@Override
	public void onClick(View v) {
		// Only the version check button is handled.
		switch (v.getId()) {
		case R.id.lbccheckver:
			// Without control of the device, a pairing prompt is shown instead.
			if (LbcMainActivity.isControl) {
				LbcMainActivity.mBluetoothLeService.setBinName(false);
				LbcMainActivity.mBluetoothLeService.setFirstMain(false);
				LbcMainActivity.mBluetoothLeService.setMainEnd(false);
				LbcMainActivity.mBluetoothLeService.setFwWait(false);
				LbcMainActivity.mBluetoothLeService.setFwEnd(false);
				// Clears the service's transfer flags and the local counters so any earlier
				// partial transfer cannot affect the next one.
				mProgress = 0;
				quotient = 0;
				remainder = 0;
				frame = 0;
				endSend = false;
				fwbaglength = 0;
				// When an update has already succeeded this session, the user is only told to
				// restart the vehicle.
				if (iSFwSuess) {
					LbcFwDialog fwDialog = LbcFwDialog.newInstance(LbcFwDialog.LAYOUTID_NEW, getResources().getStringArray(R.array.lbcfwtitle)[0], "请重新启动车辆", 0, 0);
					fwDialog.show(getSupportFragmentManager(), "LbcFwDialog");
				} else {
					if (utils.model != null) {
						switch (utils.model) {
						case MODEL_NB:
							// NB devices with a minor version below 4 get the bundled image
							// directly, with no server check; the asset is parsed first so
							// fwbaglength is ready for the send dialog.
							if (isDirectFwUpdate()) {
								getFromAssets("NB_1.04.bin");
								LbcFwDialog fwDialog = LbcFwDialog.newInstance(LbcFwDialog.LAYOUTID_UPDATE, getResources().getStringArray(R.array.lbcfwtitle)[0], "V1.0.4", 1, 0);
								try {
									fwDialog.show(getSupportFragmentManager(), "LbcFwDialog");
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if ((LbcMainActivity.mverid != null && LbcMainActivity.mverid.equals(""))) {
								// An NB device whose version is still empty cannot be checked, so
								// the user is asked to reopen the screen.
								dialog = ZxingScanDialog.newInstance("固件版本获取不到，请退出此页再进来");
								dialog.setiPicModeSelectListener(this);
								dialog.show(getSupportFragmentManager(), "ZxingScanDialog");
							} else {
								// Every other NB case and every other model asks the server.
								download();
							}
							break;
						default:
							download();
							break;
						}
					}
				}

			} else {
				dialog = ZxingScanDialog.newInstance("请先通过手机蓝牙与您的爱车进行配对！");
				dialog.setiPicModeSelectListener(this);
				dialog.show(getSupportFragmentManager(), "ZxingScanDialog");
			}
			break;
		}
	}

	/**
	 * 升级新版本
	 */
	private void sendUpgradeNewVersion() {
		// Asks for confirmation and then writes the model's update-mode command; the shown code
		// has no caller for this method.
		final CustomDialog_002 dialog = new CustomDialog_002(this);
		dialog.setOnPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets k before sending; the command is only written while the service exists
				// and the device is under control.
				k = 0;
				if (LbcMainActivity.mBluetoothLeService != null && LbcMainActivity.isControl && utils.model != null) {
					switch (utils.model) {
					case MODEL_NB:
						LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.B_MODE_FW_UPDATE, BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
						SystemClock.sleep(60);
						break;
					case MODEL_XQ:
						LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.writeQData(8, (byte) 0x01, (byte) 0x02, (byte) 0x01, (byte) 0x04, new byte[] { 0x01 }),
								BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
						SystemClock.sleep(60);
						break;
					case MODEL_AK:
						LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.writeQData(8, (byte) 0x01, (byte) 0x02, (byte) 0x01, (byte) 0x04, new byte[] { 0x01 }),
								BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
						SystemClock.sleep(60);
						break;
					default:
						break;
					}
					Log.i("oktest", "我点击这里了");
					dialog.dismiss();
				}
			}

		});
		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * create BIN Package
	 * 
	 * @param complement
	 *            frame index, 0 for the file name frame
	 * @param bodyFlag
	 *            body length
	 * @return package array
	 */
	private byte[] getPackage(int complement, int bodyFlag) {
		byte[] header, crcs;
		// Returns bodyFlag + 5 bytes: a 3-byte header, the body, then the CRC of the body; the one
		// exception is a final frame of at most 128 bytes, which is always 133 bytes long.
		// Example: a 2500-byte image gives quotient 3 and remainder 452, so frame 3 is a 1029-byte
		// frame whose last 572 body bytes are padding.
		ByteBuffer buffer = ByteBuffer.allocate(bodyFlag + 5);

		//首包数据处理
		if (complement == 0) {
			// Frame 0: first byte 0x01, block number left at 0 by the array default, and 255 as
			// its complement.
			header = new byte[3];
			header[0] = 0x01;
			// The third header byte is always 255 minus the frame index, taken to 8 bits.
			header[2] = (byte) ((255 - complement) & (0xff));
			ByteBuffer textbuffer = ByteBuffer.allocate(bodyFlag);
			Byte zerobyte = (byte) 0x00;
			// The body is the file name, one zero byte, then the length in ASCII digits, with the
			// rest of the 128 bytes left zero; a name and length longer than 127 bytes together
			// would overflow the buffer.
			textbuffer.put(binName);//FileName
			textbuffer.put(zerobyte);//分割
			textbuffer.put(binLength);// file length
			crcs = doCrc(textbuffer.array(), bodyFlag);
			buffer.put(header);
			buffer.put(textbuffer.array());
			buffer.put(crcs);
		} else {
			//尾包数据处理
			if (complement == quotient && remainder > 0 && remainder <= 128) {
				// A last frame holding 1 to 128 bytes goes out as a short frame with header 0x01
				// and a 128-byte body, even when the caller asked for 1024.
				byte[] header1;
				ByteBuffer buffer1 = ByteBuffer.allocate(133);
				byte[] frm = new byte[remainder];
				Byte temp = (byte) 0x1A;
				header1 = new byte[3];
				header1[0] = 0x01;
				header1[1] = (byte) ((complement) & (0xff));
				header1[2] = (byte) ((255 - complement) & (0xff));
				ByteBuffer textbuffer = ByteBuffer.allocate(128);
				// Data shorter than 128 bytes is padded with 0x1A up to the full body; exactly 128
				// bytes needs no padding.
				if (remainder < 128) {
					System.arraycopy(binBuffer, actlenght - remainder, frm, 0, remainder);
					textbuffer.put(frm);
					for (int i = remainder; i < 128; i++) {
						textbuffer.put(i, temp);
					}
				} else {
					System.arraycopy(binBuffer, actlenght - remainder, frm, 0, remainder);
					textbuffer.put(frm);
				}
				crcs = doCrc(textbuffer.array(), 128);
				buffer1.put(header1);
				buffer1.put(textbuffer.array());
				buffer1.put(crcs);
				Log.i("endfragmet", LBCAdecimalConver.byte2hex(buffer1.array()));
				return buffer1.array();
			} else if (complement == quotient && 128 < remainder && remainder < 1024) {
				Byte temp = (byte) 0x1A;
				header = new byte[3];
				header[0] = 0x02;
				header[1] = (byte) ((complement) & (0xff));
				header[2] = (byte) ((255 - complement) & (0xff));
				ByteBuffer textbuffer = ByteBuffer.allocate(1024);
				byte[] frm = new byte[remainder];
				System.arraycopy(binBuffer, actlenght - remainder, frm, 0, remainder);
				textbuffer.put(frm);
				for (int i = remainder; i < 1024; i++) {
					textbuffer.put(i, temp);
				}
				crcs = doCrc(textbuffer.array(), 1024);
				buffer.put(header);
				buffer.put(textbuffer.array());
				buffer.put(crcs);
			} else {
				//中间数据包传输。
				header = new byte[3];
				// Full data frames copy 1024 bytes from offset (complement - 1) * 1024; this
				// branch also handles the last frame when the image length is an exact multiple of
				// 1024 (remainder 0). Example: 2048 bytes give quotient 2, and frame 2 copies
				// bytes 1024 to 2047.
				header[0] = 0x02;
				header[1] = (byte) ((complement) & (0xff));
				header[2] = (byte) ((255 - complement) & (0xff));
				ByteBuffer textbuffer = ByteBuffer.allocate(1024);
				final byte[] frm = new byte[1024];
				// Asking for a frame above quotient would read past binBuffer and throw.
				System.arraycopy(binBuffer, (complement - 1) * 1024, frm, 0, 1024);
				textbuffer.put(frm);
				crcs = doCrc(textbuffer.array(), 1024);
				buffer.put(header);
				buffer.put(textbuffer.array());
				buffer.put(crcs);
				Log.i("binBuffervvvvv", "---" + complement);
			}

		}
		// Short last frames have already returned their own 133-byte buffer above.
		return buffer.array();
	}

	/**
	 * create empty bag
	 * 
	 * @param bodyFlag
	 * @return
	 */
	private byte[] zeroBag(int bodyFlag) {
		byte[] header, crcs;
		// Builds the closing frame: header 0x01, block 0, complement 255, and an all-zero body
		// followed by its CRC, bodyFlag + 5 bytes in all.
		ByteBuffer buffer = ByteBuffer.allocate(bodyFlag + 5);
		header = new byte[3];
		header[0] = 0x01;
		header[2] = (byte) ((255) & (0xff));
		ByteBuffer textbuffer = ByteBuffer.allocate(bodyFlag);
		crcs = doCrc(textbuffer.array(), bodyFlag);
		buffer.put(header);
		buffer.put(textbuffer.array());
		buffer.put(crcs);
		return buffer.array();
	}

	/**
	 * 
	 * doCRC.
	 * 
	 * @param bytes
	 * @param len
	 * @return
	 */
	public byte[] doCrc(final byte[] bytes, int len) {
		// Delegates to utils.Crc16 over the first len bytes; getPackage and zeroBag append
		// whatever it returns after the body.
		return utils.Crc16(bytes, len);
	}

	/**
	 * @param path
	 * @param name
	 */
	private void fileParse(String path, String name) {
		// Reads the downloaded file into binBuffer and works out the frame counts; it must run
		// before the send dialog, because fwbaglength sets that dialog's maximum.
		Log.i("fileParse", "path-" + path + "-name" + name);
		FileInputStream in;
		try {
			in = new FileInputStream(path);
			// The length is taken from available() and used both as the buffer size and as the
			// transfer length.
			actlenght = in.available();
			binBuffer = new byte[actlenght];
			Log.i("buffer:", "buffer.length=" + binBuffer.length + name);
			in.read(binBuffer);
			in.close();
			// Rounds up to whole frames. Example: 2500 bytes give 2 remainder 452, so quotient
			// becomes 3 and fwbaglength 5 (name frame, three data frames, zero frame), which
			// matches the five increments of mProgress.
			quotient = actlenght / 1024;
			remainder = actlenght % 1024;
			// Both branches do the same thing: add one frame whenever there is a partial tail; a
			// length that divides evenly is left as it is.
			if (quotient == 0 && remainder > 0 && remainder < 1024) {
				quotient = quotient + 1;
			} else if (quotient > 0 && remainder > 0 && remainder < 1024) {
				quotient = quotient + 1;
			}
			fwbaglength = quotient + 2;
			// The length is sent as decimal text, so 2500 becomes the four bytes '2','5','0','0'.
			binLength = Integer.toString(binBuffer.length).getBytes();
			binName = name.getBytes();
			Log.i("quotient", "quotient=" + quotient + "--binnae-" + LBCAdecimalConver.byte2hex(binName));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * check the server for a newer firmware version
	 */
	public void download() {
		// Without a known model nothing is sent to the server.
		if (utils.model != null) {
			switch (utils.model) {
			case MODEL_NB:
				// The server tells models apart by this type code: NB 1, XQ 2, AK 4.
				type = "1";
				break;
			case MODEL_XQ:
				type = "2";
				break;
			case MODEL_AK:
				type = "4";
				break;
			default:
				break;
			}
			Log.i("download", "LbcMainActivity.mverid--" + LbcMainActivity.mverid + "type=" + type);
			// Posts the current version and type to checkupdate on top of the common header
			// parameters.
			RequestParams params = utils.getHeader();
			params.addBodyParameter("version", LbcMainActivity.mverid);
			params.addBodyParameter("type", type);
			XutilManager.lbcPost(Config.domainName + "/v1/checkupdate", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("responseInfo.result:", "" + responseInfo.result);
					JSONObject jsonObject = JSON.parseObject(responseInfo.result);
					// With status 0, update 1 means a newer image exists: its URL is kept for
					// downloadFile and an update dialog shows the new version, or an empty string
					// when none is given; update 0 means the device is already current.
					if (jsonObject.getIntValue("status") == 0) {
						if (jsonObject.getIntValue("update") == 1) {
							downlFilePath = jsonObject.getString("url");
							Log.i("downlFilePath", "downlFilePath=" + downlFilePath);
							LbcFwDialog fwDialog = LbcFwDialog.newInstance(LbcFwDialog.LAYOUTID_UPDATE, getResources().getStringArray(R.array.lbcfwtitle)[0], jsonObject.getString("version") == null ? "" : jsonObject.getString("version"),
									1, 0);
							try {
								fwDialog.show(getSupportFragmentManager(), "LbcFwDialog");
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (jsonObject.getIntValue("update") == 0) {
							LbcFwDialog fwDialog = LbcFwDialog.newInstance(LbcFwDialog.LAYOUTID_NEW, getResources().getStringArray(R.array.lbcfwtitle)[0], getResources().getStringArray(R.array.lbcfwtitle)[1],
									0, 0);
							try {
								fwDialog.show(getSupportFragmentManager(), "LbcFwDialog");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} else if (1 == jsonObject.getIntValue("status")) {
						Toast.makeText(LbcFwUpdateActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Network failures are only reported with a toast.
					Toast.makeText(LbcFwUpdateActivity.this, msg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Handles an AlertDialog button: it disconnects the link, if any, and leaves the screen.
		if (LbcMainActivity.mBluetoothLeService != null) {
			LbcMainActivity.mBluetoothLeService.disconnect();
		}
		finish();
	}

	/** 摄像头切换 */
	@Override
	public void onCameraSwitch() {

	}

	/** 摄像头设置 */
	@Override
	public void onCameraSet() {

	}

	@Override
	public void onCameraFlash() {

	}

	@Override
	public void offCameraFlash() {

	}

	/** 返回 */
	@Override
	public void onBack() {
		// A back request from the scan dialog follows the same path as the hardware Back key.
		onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

	@Override
	public void onNext() {

	}

	/**
	 * 关于固件升级的dialog
	 */
	@Override
	public void onFwDialog(LbcFwDialog dialog, int whichbutton) {
		// Central handler for the update dialogs; the button code chooses whether to cancel,
		// download, exit or start sending.
		switch (whichbutton) {
		case LbcFwDialog.SELECT_CANCLE:
			dialog.dismissAllowingStateLoss();
			break;
		case LbcFwDialog.SELECT_UPDATE:
			if (utils.model != null) {
				switch (utils.model) {
				case MODEL_NB:
					// Direct NB path: the bundled image is already parsed, so the progress dialog
					// is forced to 100% after about one second instead of downloading. isDownload
					// only becomes true if the dialog has registered its listener by then.
					if (isDirectFwUpdate()) {
						dialog.dismissAllowingStateLoss();
						fwDialog = LbcFwDialog.newInstance(LbcFwDialog.LAYOUTID_GRESS, getResources().getStringArray(R.array.lbcfwtitle)[0], getResources().getStringArray(R.array.lbcfwtitle)[2], 1, 100);
						try {
							fwDialog.show(getSupportFragmentManager(), "LbcFwDialog");
							// postAtTime takes an uptime base, so this runs about 1000 ms from
							// now.
							new Handler().postAtTime(new Runnable() {
								public void run() {
									if (onFwProgressListener != null) {
										onFwProgressListener.setProgress(100);
										onFwProgressListener.setUpadateOK();
										isDownload = true;
									}
								}
							}, SystemClock.uptimeMillis() + 1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Any earlier copy with the same file name is removed first; downlFilePath
						// must already hold the server URL, or this throws.
						deleteFile(new File(getFilesDir() + File.separator + downlFilePath.substring(downlFilePath.lastIndexOf("/") + 1)));
						isDownload = false;
						downloadFile();
						dialog.dismissAllowingStateLoss();
					}
					break;
				case MODEL_XQ:
					deleteFile(new File(getFilesDir() + File.separator + downlFilePath.substring(downlFilePath.lastIndexOf("/") + 1)));
					isDownload = false;
					downloadFile();
					dialog.dismissAllowingStateLoss();
					break;
				case MODEL_AK:
					deleteFile(new File(getFilesDir() + File.separator + downlFilePath.substring(downlFilePath.lastIndexOf("/") + 1)));
					isDownload = false;
					downloadFile();
					dialog.dismissAllowingStateLoss();
					break;
				default:
					break;
				}
			}
			break;
		case LbcFwDialog.SELECT_EXIT:
			// The link is kept only when both the error and the success flags are set; in every
			// other case exiting disconnects and clears the error flag.
			if (!(isFwError && iSFwSuess)) // 判断状态
			{
				LbcMainActivity.mBluetoothLeService.disconnect();
				isFwError = false;
			}
			dialog.dismissAllowingStateLoss();
			break;
		case LbcFwDialog.SELECT_SEND:
			Log.i("SELECT_SEND", "SELECT_SEND");
			// Sending starts only after an image has been loaded (isDownload); fwbaglength becomes
			// the maximum of the send dialog's progress bar.
			if (LbcMainActivity.mBluetoothLeService != null && isDownload) {
				dialog.dismissAllowingStateLoss();
				fwDialog = LbcFwDialog.newInstance(LbcFwDialog.LAYOUTID_SEND, getResources().getStringArray(R.array.lbcfwtitle)[0], getResources().getStringArray(R.array.lbcfwtitle)[3], 2, fwbaglength);
				try {
					fwDialog.show(getSupportFragmentManager(), "LbcFwDialog");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Polling starts before the update-mode command so a lost link during the
				// handshake also closes the dialog.
				onCheckConnecteState();
				// Only the update-mode command is written here; the frames follow through the
				// setOn… callbacks.
				switch (utils.model) {
				case MODEL_NB:
					LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.B_MODE_FW_UPDATE, BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
					break;
				case MODEL_XQ:
					LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.writeQData(8, (byte) 0x01, (byte) 0x02, (byte) 0x01, (byte) 0x04, new byte[] { 0x01 }),
							BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
					break;
				case MODEL_AK:
					LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.writeQData(8, (byte) 0x01, (byte) 0x02, (byte) 0x01, (byte) 0x04, new byte[] { 0x01 }),
							BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
					break;
				default:
					break;
				}
			}
			break;
		}
	}

	/**
	 * Override method
	 */
	@Override
	public void setOnFwProgressListener(OnFwProgressListener onFwProgressListener) {
		// Called by the progress dialog to register itself; until then progress updates are
		// dropped.
		this.onFwProgressListener = onFwProgressListener;
	}

	public void setOnFwData(String data) {

	}

	/**
	 * download file function
	 */
	private void downloadFile() {
		// The flag is cleared before the request so SELECT_SEND can't send a half-written file.
		isDownload = false;
		// Saves into the app files directory under the last URL segment; the two true flags are
		// passed to the library's download call as they are.
		XutilManager.getInstance().httpUtils.download(downlFilePath, getFilesDir() + File.separator + downlFilePath.substring(downlFilePath.lastIndexOf("/") + 1), true, true,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						Log.i("domainName", "onStart" + downlFilePath.substring(downlFilePath.lastIndexOf("/") + 1));
						fwDialog = LbcFwDialog.newInstance(LbcFwDialog.LAYOUTID_GRESS, getResources().getStringArray(R.array.lbcfwtitle)[0], getResources().getStringArray(R.array.lbcfwtitle)[2], 1, 100);
						try {
							fwDialog.show(getSupportFragmentManager(), "LbcFwDialog");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						Log.i("domainName", "onLoading");
						// Converts bytes to percent. Example: 512 of 2048 bytes gives 25.
						if (onFwProgressListener != null)
							onFwProgressListener.setProgress((int) (((double) current / total) * 100));
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Log.i("domainName", "onSuccess=" + responseInfo.result.getAbsolutePath());
						// Counters are reset before parsing so the new image always starts at
						// frame 0.
						resetData();
						// The file name sent in frame 0 is the saved file's own name.
						fileParse(responseInfo.result.getAbsolutePath(), new File(responseInfo.result.getAbsolutePath()).getName());
						isDownload = true;
						if (onFwProgressListener != null)
							onFwProgressListener.setUpadateOK();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The progress dialog created in onStart is closed; isDownload stays false
						// so no send can start.
						isDownload = false;
						fwDialog.dismissAllowingStateLoss();
						Log.i("domainName", "onFailure" + msg);
					}
				});
	}

	/**
	 * reset all data
	 */
	private void resetData() {
		// Only the transfer position is cleared; the frame counts from fileParse are kept for a
		// resend.
		mProgress = 0;
		frame = 0;
		endSend = false;
	}

	/**
	 * camare cancle
	 */
	@Override
	public void onDialogCancle(ZxingScanDialog dialog) {
		dialog.dismissAllowingStateLoss();
	}

	/**
	 * delete file
	 * 
	 * @param file
	 */
	public void deleteFile(File file) {
		// A missing file is ignored, and the result of delete is not checked.
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * fw updateing error
	 */
	public void setFwError() {
		// Resets the service's transfer flags and local counters so that the resend dialog starts
		// a transfer again from frame 0.
		if (fwDialog != null) {
			fwDialog.dismissAllowingStateLoss();
		}
		isStartUpdate = false;
		resetFwInit();
		resetData();
		isFwError = true;
		// The resend dialog uses the same frame count as the first attempt.
		fwDialog = LbcFwDialog.newInstance(LbcFwDialog.LAYOUTID_RE_SEND, getResources().getStringArray(R.array.lbcfwtitle)[0], "固件升级出现小故障！\n请重新升级", 2, fwbaglength);
		fwDialog.show(getSupportFragmentManager(), "LbcFwDialog");
	}

	/**
	 * reset init
	 */
	private void resetFwInit() {
		// Clears the five stage flags the service keeps for the transfer; onClick and setOnFwEnd
		// use the same reset.
		LbcMainActivity.mBluetoothLeService.setBinName(false);
		LbcMainActivity.mBluetoothLeService.setFirstMain(false);
		LbcMainActivity.mBluetoothLeService.setMainEnd(false);
		LbcMainActivity.mBluetoothLeService.setFwWait(false);
		LbcMainActivity.mBluetoothLeService.setFwEnd(false);
	}

	/** poll the connection state while the firmware is sent */
	private void onCheckConnecteState() {
		// Any earlier poll is cancelled first, so only one timer runs at a time.
		if (mConnecteStateTimer != null) {
			if (mConnectedTask != null) {
				mConnectedTask.cancel();
				mConnectedTask = null;
			}
			mConnecteStateTimer.cancel();
			mConnecteStateTimer = null;
		}
		// The task runs on the timer thread, so it only posts to mHandler and never touches views.
		mConnectedTask = new TimerTask() {
			@Override
			public void run() {
				if (!LbcMainActivity.isControl) {
					mHandler.sendEmptyMessage(FWDIALOGDIMSSWHAT);
				}
			}
		};
		mConnecteStateTimer = new Timer();
		// First check after 400 ms, then every 400 ms until onStopCheckState.
		mConnecteStateTimer.schedule(mConnectedTask, 400, 400);
	}

	/**
	 * stop check
	 */
	void onStopCheckState() {
		// Safe to call when no poll is running; both references are cleared so a later start
		// creates a new timer.
		if (mConnecteStateTimer != null) {
			if (mConnectedTask != null) {
				mConnectedTask.cancel();
				mConnectedTask = null;
			}
			mConnecteStateTimer.cancel();
			mConnecteStateTimer = null;
		}
	}

	/**
	 * fw finsh
	 */
	public void setOnFwEnd() {

		Log.i("fwupdate", "setOnFwEnd-=" + frame);
		// Final step after the zero frame: with control still held it records success, clears the
		// service flags and replaces the progress dialog with a restart notice.
		if (!LbcMainActivity.isControl) {
			fwDialog.dismissAllowingStateLoss();
			dialog = ZxingScanDialog.newInstance("通信中断，请重新配对");
			dialog.setiPicModeSelectListener(this);
			dialog.show(getSupportFragmentManager(), "ZxingScanDialog");

		} else {
			// iSFwSuess stops mHandler from showing the link-lost dialog when the vehicle drops
			// the link to restart.
			iSFwSuess = true;
			isStartUpdate = false;
			resetFwInit();
			if (fwDialog != null) {
				fwDialog.dismissAllowingStateLoss();
				fwDialog = LbcFwDialog.newInstance(LbcFwDialog.LAYOUTID_NEW, getResources().getStringArray(R.array.lbcfwtitle)[0], "固件升级完成！\n请重新启动车辆并进行蓝牙连接", 0, 0);
				fwDialog.show(getSupportFragmentManager(), "LbcFwDialog");
			}
		}
	}

	/**
	 * full 0
	 */
	public void setOnFullZero() {
		// After the end marker: the service is told the transfer is ending and the all-zero
		// 128-byte frame is sent; this is the last frame counted in progress.
		Log.i("fwupdate", "setOnFullZero-=" + frame);
		if (!LbcMainActivity.isControl) {
			fwDialog.dismissAllowingStateLoss();
			dialog = ZxingScanDialog.newInstance("通信中断，请重新配对");
			dialog.setiPicModeSelectListener(this);
			dialog.show(getSupportFragmentManager(), "ZxingScanDialog");
		} else {
			LbcMainActivity.mBluetoothLeService.setFwEnd(true);
			sendFwBin(3);
		}
	}

	/**
	 * send main 04
	 */
	public void setOnContextMain() {
		// Called for each data frame step: it sends the next data frame, and once all data frames
		// are out it sends the single end byte.
		if (!LbcMainActivity.isControl) {
			fwDialog.dismissAllowingStateLoss();
			dialog = ZxingScanDialog.newInstance("通信中断，请重新配对");
			dialog.setiPicModeSelectListener(this);
			dialog.show(getSupportFragmentManager(), "ZxingScanDialog");
		} else if (frame == quotient + 1) {
			// frame equals quotient + 1 only after the last data frame has been written. Example:
			// with quotient 3, frames 1 to 3 are data and the fourth call writes 0x04.
			Log.i("fwupdate", "0x04帧--=" + frame);
			LbcMainActivity.mBluetoothLeService.setMainEnd(true);
			// The end marker is a single raw byte, not a framed packet, and it does not count
			// toward progress.
			LbcMainActivity.mBluetoothLeService.writeCharacteristic(new byte[] { 0x04 }, BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
			SystemClock.sleep(20);
			// Moving frame past quotient + 1 together with endSend keeps any later call of this
			// method from sending anything.
			frame += 1;
			endSend = true;
		} else if (!endSend) {
			// Until the end marker is sent, each call sends the frame at the current index.
			Log.i("fwupdate", "endSend 4=" + frame);
			sendFwBin(2);
		}
	}

	/**
	 * first main data
	 */
	public void setOnFisrtMain() {
		// Switches the service from the name stage to the data stage and sends frame 1, the first
		// data frame.
		Log.i("fwupdate", "setOnFisrtMain--=" + frame);
		if (!LbcMainActivity.isControl) {
			fwDialog.dismissAllowingStateLoss();
			dialog = ZxingScanDialog.newInstance("通信中断，请重新配对");
			dialog.setiPicModeSelectListener(this);
			dialog.show(getSupportFragmentManager(), "ZxingScanDialog");
		} else {
			// The name flag is cleared before the first data frame goes out.
			LbcMainActivity.mBluetoothLeService.setBinName(false);
			LbcMainActivity.mBluetoothLeService.setFirstMain(true);
			sendFwBin(2);
		}
	}

	/**
	 * 0 main data
	 */
	public void setOnFwBinName() {
		// Starts the transfer: it marks the update as started, sets the service's name stage and
		// sends frame 0 as a 128-byte name frame.
		Log.i("fwupdate", "setOnFwBinName--=" + frame);
		// These two flags are set before the control check, so they stay set even when the link is
		// already gone.
		isStartUpdate = true;
		LbcMainActivity.mBluetoothLeService.setBinName(true);
		if (!LbcMainActivity.isControl) {
			fwDialog.dismissAllowingStateLoss();
			dialog = ZxingScanDialog.newInstance("通信中断，请重新配对");
			dialog.setiPicModeSelectListener(this);
			dialog.show(getSupportFragmentManager(), "ZxingScanDialog");
		} else {
			sendFwBin(1);
		}
	}

	/**
	 * send fw package data, split into 20 byte writes
	 */
	protected void sendFwBin(final int flag) {
		// flag picks the frame type: 1 the 128-byte name frame, 2 a 1024-byte data frame, 3 the
		// zero frame; any other value sends nothing.
		if (LbcMainActivity.mBluetoothLeService != null) {
			byte[] bins = null;
			switch (flag) {
			case 1:// binname  128
				bins = getPackage(frame, 128);
				break;
			case 2:// main data  1024
				bins = getPackage(frame, 1024);
				break;
			case 3:// zero frame 128
				bins = zeroBag(128);
				break;
			}
			if (bins != null) {
				// Splits the frame into 20-byte writes with a 20 ms pause after each. Example:
				// 1029 bytes make 51 full writes plus one of 9 bytes; 133 bytes make 6 plus one of
				// 13.
				int block = bins.length / 20;
				int reblock = bins.length % 20;
				byte[] reQ = new byte[20];
				// When the length is a multiple of 20, the last write is a zero-length array.
				byte[] data = new byte[reblock];
				for (int i = 0; i < block; i++) {
					System.arraycopy(bins, i * 20, reQ, 0, 20);
					LbcMainActivity.mBluetoothLeService.writeCharacteristic(reQ, BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
					SystemClock.sleep(20);
				}
				System.arraycopy(bins, bins.length - reblock, data, 0, reblock);
				LbcMainActivity.mBluetoothLeService.writeCharacteristic(data, BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
				SystemClock.sleep(20);
				// Progress counts frames, not bytes, to match the fwbaglength maximum.
				mProgress++;
				if (onFwProgressListener != null)
					onFwProgressListener.setProgress(mProgress);
				// Advances the shared index only after the whole frame has been written.
				frame += 1;
			}
		}
	}

	public void setMainOut() {
		// Resends the last data frame: frame has already been moved past it.
		sendFwTimeOutBin(2, frame - 1);

	}

	public void setFullZeroOut() {

		// Resends the zero frame; the index argument does not affect zeroBag.
		sendFwTimeOutBin(3, frame - 1);
	}

	protected void sendFwTimeOutBin(final int flag, int frame) {
		// Same 20-byte split as sendFwBin, but the index parameter shadows the field, so the
		// shared frame counter and the progress are left as they are; every retried frame is also
		// written in hex to the log file.
		if (LbcMainActivity.mBluetoothLeService != null) {
			byte[] bins = null;
			switch (flag) {
			case 1:
				bins = getPackage(frame, 128);
				break;
			case 2:
				bins = getPackage(frame, 1024);
				break;
			case 3:
				bins = zeroBag(128);
				break;
			}
			if (bins != null) {
				createFiles.print(LBCAdecimalConver.hex2str(bins));
				int block = bins.length / 20;
				int reblock = bins.length % 20;
				byte[] reQ = new byte[20];
				byte[] data = new byte[reblock];
				for (int i = 0; i < block; i++) {
					System.arraycopy(bins, i * 20, reQ, 0, 20);
					LbcMainActivity.mBluetoothLeService.writeCharacteristic(reQ, BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
					SystemClock.sleep(20);
				}
				System.arraycopy(bins, bins.length - reblock, data, 0, reblock);
				LbcMainActivity.mBluetoothLeService.writeCharacteristic(data, BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
				SystemClock.sleep(20);
				frame += 1;
			}
		}
	}

	public void getFromAssets(String fileName) {
		// Loads a bundled image from the assets "bin" folder and works out the counts just like
		// fileParse, with the asset name as the name sent in frame 0.
		InputStream in;
		try {
			in = getResources().getAssets().open("bin" + File.separator + fileName);
			// Sizing relies on available() returning the whole asset length; binBuffer is then
			// filled by one read.
			actlenght = in.available();
			binBuffer = new byte[actlenght];
			Log.i("buffer:", "buffer.length=" + binBuffer.length);
			in.read(binBuffer);
			in.close();
			quotient = actlenght / 1024;
			remainder = actlenght % 1024;
			if (quotient == 0 && remainder > 0 && remainder < 1024) {
				quotient = quotient + 1;
			} else if (quotient > 0 && remainder > 0 && remainder < 1024) {
				quotient = quotient + 1;
			}
			fwbaglength = quotient + 2;
			binLength = Integer.toString(binBuffer.length).getBytes();
			// binLength and binName fill frame 0 exactly as for a downloaded file.
			binName = fileName.getBytes();
			Log.i("quotient", "quotient=" + quotient);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	boolean isDirectFwUpdate() {
		// True when the number after the last dot of the device version is below 4. Example:
		// "1.03" gives "03", which is 3, so true; "1.04" gives false.
		boolean yse = false;
		try {
			// An empty or null version always gives false; only a NullPointerException is caught
			// here.
			if (LbcMainActivity.mverid != null && !LbcMainActivity.mverid.equals("")
					&& (Integer.parseInt(LbcMainActivity.mverid.substring(LbcMainActivity.mverid.lastIndexOf(".") + 1)) < 4)) {
				yse = true;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return yse;
	}

	/**
	 * * check start
	 */
	void checkState() {
		// Restarts stateTimer: any running task is cancelled first, then a new one is scheduled
		// after 200 ms and every 500 ms.
		if (stateTimer != null) {
			if (stateTask != null) {
				stateTask.cancel();
				stateTask = null;
			}
			stateTimer.cancel();
			stateTimer = null;
		}
		// The scheduled task has an empty body.
		stateTask = new TimerTask() {
			@Override
			public void run() {
			}
		};
		stateTimer = new Timer();
		stateTimer.schedule(stateTask, 200, 500);
	}

	/**
	 * stop check
	 */
	void stopCheckState() {
		// Cancels stateTimer and its task if present and clears both references.
		if (stateTimer != null) {
			if (stateTask != null) {
				stateTask.cancel();
				stateTask = null;
			}
			stateTimer.cancel();
			stateTimer = null;
		}
	}

}

/*
 * Runs the vehicle pairing screen: a repeating timer alternates BLE scans, the scan callback shows
 * devices named with NB-, XQ- or AK- as bubbles marked bound or unbound against UserInfo.cars, and
 * a tap connects through the shared LbcMainActivity.mBluetoothLeService. Connection state arrives
 * through a DataNotifyWatcher that initView registers with the application and onDestroy removes,
 * and it drives connected() or the failure dialog. Once connected, the device ID is requested up
 * to GET_RETRIES times on a 1.5 s Handler loop, and then onBind either saves the address and model
 * to LbcPrefence and finishes, or opens LbcBindActivity. A 25 s watchdog timer disconnects if no
 * connection arrives, and each timer start method cancels its previous Timer before creating a new
 * one.
 */
package com.prilavia;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.prilavia.Observer.DataNotifyWatched;
import com.prilavia.Observer.DataNotifyWatcher;
import com.prilavia.adapter.BlueAdapter;
import com.prilavia.bean.Car;
import com.prilavia.bean.NbCar;
import com.prilavia.bean.NbtBean;
import com.prilavia.constant.Constant;
import com.prilavia.lbcenum.Model;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.service.BluetoothLeService;
import com.prilavia.util.Config;
import com.prilavia.util.UserInfo;
import com.prilavia.util.utils;
import com.prilavia.view.BlueImageLayout;
import com.prilavia.view.RippleLayout;
import com.prilavia.view.TargetView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 配对界面类
 * 
 */
public class LbcScanActivity extends LbcHeadLayoutActivity implements
		View.OnClickListener, BlueImageLayout.OnItemClickListener {
	/**
	 * Request code for LbcBindActivity; onActivityResult acts on it only when the result is
	 * RESULT_OK.
	 */
	public static final int ONBINDCODE = 6;
	private BlueAdapter adapter;

	private ArrayList<TargetView> targetViews = new ArrayList<>();
	public static final int REQUEST_ENABLE_BT = 5;
	private static final int RESULT_START = 101;
	private static final int result_ads = 102;
	private TimerTask readIdTask;
	private MyTask myTask;
	private Timer timer;
	private ProgressDialog progressDialog;
	/**
	 * Set in initView and cleared both on back and in onDestroy, so getInstance returns null
	 * outside that window.
	 */
	private static LbcScanActivity mInstance = null;
	private BlueImageLayout addblue;
	/**
	 * Set by the first bubble tap; the disconnect handlers only retitle and dismiss the dialog
	 * once it is true, so disconnects before any tap leave the dialog alone.
	 */
	private boolean isItemClick;

	private LbcApplication app;
	private BluetoothAdapter mBluetoothAdapter;// 手机蓝牙适配器
	/**
	 * The scan timer reads this flag: true makes the next tick start a scan, false makes it stop
	 * the running one.
	 */
	private boolean scan_flag = true;// 默认蓝牙扫描处于绿色图片状态，扫描到了处于大圈图片状态
	/**
	 * Every address the scan callback has already handled. Entries are only added, so each device
	 * is processed at most once while this screen lives.
	 */
	ArrayList<String> ads = new ArrayList<String>();
	/**
	 * Addresses shown as bound in the current bubble set; it is cleared together with the adapter
	 * when the adapter reaches 5 items.
	 */
	ArrayList<String> bindaddress = new ArrayList<String>();
	ArrayList<NbtBean> nbts = new ArrayList<NbtBean>();// 已绑定的NB列表
	private Timer stateTimer;
	private TimerTask stateTask;
	private int model;
	private String address;
	protected boolean isConnected;
	private ProgressDialog dialog;
	/**
	 * Uptime of the last tap, used by the watchdog to measure the 25 s GATT_WAIT_TIME_MS.
	 */
	private long startCheckTime;
	private static final int CONNECTED_GATT_RESULT = 103;
	private static final int GATT_WAIT_TIME_MS = 25 * 1000;// 重连时间设置
	private Timer readIdTimer;
	/**
	 * Elapsed-realtime base for the 1.5 s limit in readIdTime.
	 */
	private long mReadIdTime;
	private String isSameDeviceId;

	private RippleLayout lbc_ripani;
	private LbcPrefence lbcPrefence;

	private static final int GET_RETRIES = 3;
	/**
	 * Counts device-ID reads sent by getId, not connection attempts; it is reset only 400 ms after
	 * a disconnect.
	 */
	private int mNumConnectAttempts = 0;
	private static final int GETDEVICEID_WAIT_TIME_MS = 1500; // 获取id的时间
	private String TAG = LbcScanActivity.class.getName();

	private DataNotifyWatched dataNotifyWatched;
	/**
	 * True when the tapped address matched a car's Bluetooth MAC at tap time; it selects which
	 * branch onBind takes.
	 */
	private boolean isBind = false;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LbcScanActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcScanActivity");
		MobclickAgent.onPause(this);
	}

	public static LbcScanActivity getInstance() {
		return mInstance;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.bluepairlayout;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The listener registered here must be removed in onDestroy, which uses the same
		// onNotifyListener instance.
		lbcPrefence = new LbcPrefence(this);
		app = (LbcApplication) getApplication();
		dataNotifyWatched = app.dataNotifyWatched;
		dataNotifyWatched.add(onNotifyListener);// 这可以在任何地方处理后台回调数据
		initHeader(true, getResources().getString(R.string.lbcbind), getResources().getString(R.string.lbcsave), false);
		lbc_ripani = (RippleLayout) this.findViewById(R.id.lbc_ripani);
		lbc_ripani.startRippleAnimation();
		addblue = (BlueImageLayout) this.findViewById(R.id.addblue);
		adapter = new BlueAdapter(this);
		adapter.setOnItemClickListener(this);
		// mInstance is published before init_ble, so getInstance works as soon as scanning starts.
		mInstance = this;
		init_ble();// 初始化蓝牙ble
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);

	}

	/**
	 * 蓝牙初始化信息
	 */
	private void init_ble() {
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {//
																							// PackageManager提供了很多关于Android包的功能，通过它我们可以获得和Package相关的很多信息
			Toast.makeText(this, "不支持BLE", Toast.LENGTH_SHORT).show();
			finish();
		}
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// If the adapter is missing or off, this opens the system enable prompt; declining it
		// returns RESULT_CANCELED, and onActivityResult then finishes this screen.
		checkEnableBt();
		// The scan timer starts even while Bluetooth is off; MyTask skips every tick until the
		// adapter reports enabled.
		startTime();
	}

	/**
	 * 重新启动蓝牙
	 */
	private void resetBluetooth() {
		// Turns the adapter off, then after 200 ms runs checkEnableBt, which finds it not enabled
		// and shows the enable prompt.
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.disable();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					checkEnableBt();
				}

			}, 200);
		}
	}

	/**
	 * 判断蓝牙是否可用.
	 */
	private void checkEnableBt() {
		// A null adapter also sends the user to the enable prompt.
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
	}

	/**
	 * 实现线程类
	 */
	class MyTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread every 2 s and locks on the task itself. Example: the tick
			// at 500 ms starts a scan and clears the flag; the tick at 2500 ms stops it, sets the
			// flag and posts result_ads so the grid rebinds; the tick at 4500 ms starts the next
			// scan. Scanning is therefore about 2 s on and 2 s off.
			synchronized (this) {
				if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
					if (scan_flag) {
						mHandler.sendEmptyMessage(RESULT_START);
						scanLeDevice(true);// 开始扫描
					} else {
						mHandler.sendEmptyMessage(result_ads);
						scanLeDevice(false);
					}
				}
			}
		}

	}

	/**
	 * 启动定时器主要是用来蓝牙进行扫描
	 */
	private void startTime() {
		// A cancelled java.util.Timer cannot accept new tasks, so a fresh Timer is created each
		// time; the first tick comes after 500 ms and then every 2000 ms.
		if (timer != null) {
			if (myTask != null) {
				myTask.cancel();
				myTask = null;
			}
			timer.cancel();
			timer = null;

		}
		myTask = new MyTask();
		timer = new Timer();
		timer.schedule(myTask, 500, 2000);
	}

	/**
	 * 停止定时器
	 */
	private void stopTime() {
		// Cancels the task and the Timer; calling it when nothing is scheduled does nothing.
		if (timer != null) {
			if (myTask != null) {
				myTask.cancel();
				myTask = null;
			}
			timer.cancel();
			timer = null;

		}

	}

	/**
	 * 检查手机连接状态的定时器
	 */
	private void checkStateTime() {
		if (stateTimer != null) {
			if (stateTask != null) {
				stateTask.cancel();
				stateTask = null;
			}
			stateTimer.cancel();
			stateTimer = null;
		}
		// Checks every 500 ms on its own thread. Example: tapped at uptime 100000 ms, from 125000
		// ms on, if connected() has not set isConnected, it disconnects the service and stops
		// itself.
		stateTask = new TimerTask() {
			@Override
			public void run() {
				if (GATT_WAIT_TIME_MS <= SystemClock.uptimeMillis() - startCheckTime && !isConnected) {// 当累计时间超过重连时间，并且没有连接成功时
					if (LbcMainActivity.mBluetoothLeService != null) {
						LbcMainActivity.mBluetoothLeService.disconnect();
						stopStateTime();
						Log.i("testconnected", "我主动断开");

					}

				}
			}
		};
		stateTimer = new Timer();
		stateTimer.schedule(stateTask, 500, 500);
	}

	/**
	 * 停止定时器
	 */
	private void stopStateTime() {
		if (stateTimer != null) {
			if (stateTask != null) {
				stateTask.cancel();
				stateTask = null;
			}
			stateTimer.cancel();
			stateTimer = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED from any request, whether the Bluetooth prompt or the bind screen,
		// closes this screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ONBINDCODE:
				Log.i("LBVRESULT_OK", "----------ONBINDCODE-----------");
				// Only when LbcMainActivity.isControl is set: it raises Constant.isAutoSancode and
				// drops the current connection. The dialog is retitled after dismissal, so its
				// next show uses the pairing title.
				if (LbcMainActivity.isControl) {
					Constant.isAutoSancode = true;
					if (LbcMainActivity.mBluetoothLeService != null) {
						LbcMainActivity.mBluetoothLeService.disconnect();// 断开当前连接
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog.setTitle("正在配对车辆");
						}
					}

				}
				break;

			default:
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	// Device scan callback.
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// The scan callback does not run on the UI thread; the work is posted there because it
			// touches the adapter and the lists.
			if (device != null) {
				LbcScanActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Only names containing one of the three prefixes pass. A name with
						// several prefixes is classified by checking NB, then XQ, then AK.
						if (device.getName() != null
								&& ((device.getName().contains(NAME_NB)
										|| device.getName().contains(NAME_XQ) || device
											.getName().contains(NAME_AK)))) {// 名称含NB-、XQ-或AK-的设备才在蓝牙列表中显示

							if (!ads.contains(device.getAddress())) {// 重复地址不显示，如果没有这一句的话，同一设备多次扫描都会生成多次蓝牙图标
								ads.add(device.getAddress());
								/**
								 * 列表满5个时，清除掉BlueAdapter里面的数据源
								 */
								if (adapter.getCount() == 5) {
									// When exactly 5 bubbles are shown, both lists are wiped
									// before this device is added. The sixth distinct device
									// therefore replaces all five and starts a new set.
									bindaddress.clear();
									adapter.clearBlue();
								}
								if (device.getName() != null && !device.getName().equals("")) {
									// Each car whose MAC equals this address adds one bound bubble
									// with model code 1, 2 or 4 and records the address; a device
									// matching two cars would be added twice.
									if (UserInfo.cars != null && UserInfo.cars.size() > 0) {
										for (int i = 0; i < UserInfo.cars.size(); i++) {
											if (UserInfo.cars.get(i) != null && UserInfo.cars.get(i).getBluetooth_mac() != null
													&& UserInfo.cars.get(i).getBluetooth_mac().equals(device.getAddress())) {
												// 如果mac地址相同就绑定过了
												if (device.getName().contains(NAME_NB)) {
													adapter.addDev(new NbCar(device
															.getName(), device.getAddress(), 1,true));// 将新发现的蓝牙NB
												} else if (device.getName().contains(NAME_XQ)) {
													adapter.addDev(new NbCar(device
															.getName(), device.getAddress(), 2,true));// 将新发现的蓝牙XQ
												} else if (device.getName().contains(NAME_AK)) {
													adapter.addDev(new NbCar(device
															.getName(), device.getAddress(), 4,true));// 将新发现的蓝牙AK
												}
												adapter.notifyDataSetChanged();// 刷新界面
												bindaddress.add(device.getAddress());
												Log.i("bindaddress", "bindaddress");
											}
										}
										// A device that matched no car is added once as unbound.
										if (!bindaddress.contains(device.getAddress())) {// 未绑定过的车
											if (device.getName().contains(NAME_NB)) {
												adapter.addDev(new NbCar(device.getName(), device
														.getAddress(),
														1,false));// 将新发现的蓝牙NB
											} else if (device.getName().contains(NAME_XQ)) {
												adapter.addDev(new NbCar(device.getName(), device
														.getAddress(), 2,false));// 将新发现的蓝牙XQ
											} else if (device.getName().contains(NAME_AK)) {
												adapter.addDev(new NbCar(device.getName(), device
														.getAddress(), 4,false));// 将新发现的蓝牙AK
											}
											adapter.notifyDataSetChanged();// 刷新界面
											Log.i("bindaddress", "forend");
										}
									} else {
										// With no cars loaded, every passing device is shown as
										// unbound.
										if (!bindaddress.contains(device.getAddress())) {// 未绑定过的车
											if (device.getName().contains(NAME_NB)) {
												adapter.addDev(new NbCar(device.getName(), device
														.getAddress(),
														1,false));// 将新发现的蓝牙NB
											} else if (device.getName().contains(NAME_XQ)) {
												adapter.addDev(new NbCar(device.getName(), device
														.getAddress(), 2,false));// 将新发现的蓝牙XQ
											} else if (device.getName().contains(NAME_AK)) {
												adapter.addDev(new NbCar(device.getName(), device
														.getAddress(), 4,false));// 将新发现的蓝牙AK
											}
											adapter.notifyDataSetChanged();// 刷新界面
											Log.i("bindaddress", "no");
										}

									}
								}
							}

						}
					}

				});
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scan timer and any running scan before unregistering the listener; the static
		// instance is cleared as well.
		stopTime();
		stopScan();
		lbc_ripani.stopRippleAnimation();
		mInstance = null;
		dataNotifyWatched.remove(onNotifyListener);
	}

	/**
	 * 自定义handler方法
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// mHandler is built at field initialisation on the thread creating the activity, so
			// posts from the timer thread and scanLeDevice run there.
			switch (msg.what) {
			case RESULT_START:

				break;
			case result_ads:

				// Rebinding the grid on each stop tick makes the bubbles gathered during that scan
				// visible.
				addblue.setGridAdapter(adapter);
				break;
			case CONNECTED_GATT_RESULT:// 连接
				// Closes the pairing dialog if it is showing.
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private void scanLeDevice(final boolean enable) {
		// Each start also posts a stop 10000 ms later, which sets scan_flag back to true and stops
		// whatever scan is running at that moment. The regular 2 s stop tick usually ends the scan
		// earlier.
		if (enable) {
			// Stops scanning after a pre-defined scan period.
			mHandler.postDelayed(new Runnable() {// 经过定义好的时间，停止当前扫描
						@Override
						public void run() {
							scan_flag = true;
							Log.i("SCAN", "stop.....................");
							mBluetoothAdapter.stopLeScan(mLeScanCallback);// 停止扫描

						}
					}, SCAN_PERIOD);//SCAN_PERIOD=10000
			Log.i("SCAN", "begin.....................");
			// The flag is cleared before startLeScan, so the next tick takes the stop branch.
			scan_flag = false;
			mBluetoothAdapter.startLeScan(mLeScanCallback);


		} else {
			Log.i("Stop", "stoping................");
			mBluetoothAdapter.stopLeScan(mLeScanCallback);/* 停止扫描 */
			// Setting the flag makes the next tick start a fresh scan.
			scan_flag = true;

		}
	}

	private void stopScan() {
		// Same as a stop tick, without posting result_ads.
		scanLeDevice(false);
	}

	class Holder {
		TargetView targetView;
	}

	boolean[] bool = new boolean[75];

	Holder holder = new Holder();

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCameraSwitch() {

	}

	@Override
	public void onCameraSet() {

	}

	@Override
	public void onCameraFlash() {

	}

	@Override
	public void offCameraFlash() {

	}

	@Override
	public void onBack() {
		// Delegates to onKeyDown with a null event; onKeyDown only reads the key code.
		Log.i("LBVRESULT_OK", "---------------------");
		this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the watchdog stops. If no device ID has been read, the dialog is dismissed, the
		// service closed and the ID retry loop cancelled. The result is always RESULT_OK. Other
		// keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("LBVRESULT_OK", "---------------------");
			stopStateTime();
			if (lbcPrefence.getDeviceId().equals("")) {
				progressDialog.dismiss();
				LbcMainActivity.mBluetoothLeService.close();// 关闭服务
				mHandler.removeCallbacks(getDeviceIdTimeout);
			}
			setResult(RESULT_OK);
			mInstance = null;
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onNext() {

	}

	/**
	 * Name prefixes the scan callback filters on; they also decide the model codes 1, 2 and 4.
	 */
	private static final String NAME_NB = "NB-"; // NB-狮-68800m
	private static final String NAME_XQ = "XQ-"; // XQ-1k8JKx
	private static final String NAME_AK = "AK-";
	/**
	 * Delay in milliseconds before the extra stop posted by scanLeDevice(true).
	 */
	private static final long SCAN_PERIOD = 10000;
	public static float h;
	public static float w;
	public static float density;

	@Override
	public void onItemClick(View view, int pos) {// 点击扫描到的蓝牙泡泡，代表可连接的蓝牙地址
		// The watchdog starts before connecting, so the 25 s count begins at the tap. Scanning is
		// stopped so no scan runs during the GATT connection.
		startCheckTime = SystemClock.uptimeMillis();
		checkStateTime();
		utils.model = Model.MODEL_NULL;
		isBind = false;
		isConnected = false;
		isItemClick = true;
		progressDialog.setTitle("正在配对车辆");
		stopTime();
		stopScan();
		progressDialog.show();
		// An empty ID stands for not read yet; connected(), getDeviceIdTimeout and onKeyDown all
		// test for it.
		lbcPrefence.setDeviceId("");//清理DeviceID
		String address = adapter.getItem(pos).getAdress();//每个泡泡地址都不一样
		int model = adapter.getItem(pos).getModel();//型号
			// Model codes come from the scan callback; any other value leaves MODEL_NULL, for
			// which getId sends nothing.
			switch (model) {
			case 1:
				utils.model = Model.MODEL_NB;
				break;
			case 2:
				utils.model = Model.MODEL_XQ;
				break;
			case 4:
				utils.model = Model.MODEL_AK;
				break;
			default:
				break;
			}
			
		Log.i("onItemClick", "onItemClick=" + address + "model=" + model);

		if (address != null) {
			if (UserInfo.cars != null && UserInfo.cars.size() > 0) {
				for (Car car : UserInfo.cars) {//遍历登录之后的用户请求赋值车辆对象      
					// A car with this MAC marks the device bound. checkBluetoothAddress accepts
					// only the uppercase colon-separated form; for an invalid address no connect
					// call is made while the dialog stays shown.
					if (car.getBluetooth_mac() != null && BluetoothAdapter.checkBluetoothAddress(address != null ? address: "") && car.getBluetooth_mac().equals(address)) {//绑定过的走这里。。。。。
						Log.i("onItemClick", "onItemClick=" + address + "model="
										+ model +"="+car.getBluetooth_mac()+"LbcMainActivity.mBluetoothLeService"+LbcMainActivity.mBluetoothLeService);
						LbcMainActivity.mBluetoothLeService	.connect(address);
						this.address = address;
						this.model = model;
						isBind = true;
						return;
					}
				}
				// isBind was reset to false at the start of this method and the loop returns on
				// any match, so reaching this point always means unbound.
				if (!isBind && BluetoothAdapter.checkBluetoothAddress(address != null ? address: "")) {//没有绑定过的扫描到的泡泡走这里
					LbcMainActivity.mBluetoothLeService.connect(address);
					this.address = address;
					this.model = model;
					isBind = false;
					return;
				}
			} else {// 用户登录情况下没有请求到车辆信息，或者没有绑车,没有登录走这里
				// Without cars, every valid address connects as unbound.
				if (!isBind && BluetoothAdapter.checkBluetoothAddress(address != null ? address: "")) {
					LbcMainActivity.mBluetoothLeService.connect(address);// 连接蓝牙
					this.address = address;
					this.model = model;
					isBind = false;
					return;
				}

			}
		}
	}

	/**
	 * Called from the notify listener on its Handler thread, and the 200 ms sleep blocks that
	 * thread. isConnected is set before the watchdog is stopped, so a watchdog tick running at the
	 * same time will not disconnect.
	 */
	public void connected(String msg) {
		isConnected = true;
		Log.i("Ledstate", "4 LbcScanActivity-connected");
		utils.logcat(TAG + ":"+"4 LbcScanActivity-connected");
		LbcApplication.addActivity(this);
		SystemClock.sleep(200);

		stopStateTime();
		mReadIdTime = SystemClock.elapsedRealtime();// 获得手机开机到现在的毫秒数
		// If the ID is still empty, the first read is sent now and the timeout check is posted
		// 1500 ms ahead; postAtTime with uptime plus 1500 is the same as postDelayed(1500). If an
		// ID is already stored, it binds at once.
		if (lbcPrefence.getDeviceId().equals("")) {
			Log.i("Ledstate", "5 LbcScanActivity-connected");
			utils.logcat(TAG + ":"+"5 LbcScanActivity-connected");
			mHandler.postAtTime(getDeviceIdTimeout, SystemClock.uptimeMillis() + GETDEVICEID_WAIT_TIME_MS);
			getId();
		} else {
			Log.i("Ledstate", "6 LbcScanActivity-connected");
			utils.logcat(TAG + ":"+"6 LbcScanActivity-connected");
			onBind();
		}

	}

	/**
	 * 读取id的倒计时
	 */
	private void readIdTime() {
		// Polls at a fixed rate of 1 s after 400 ms. Example: with mReadIdTime 0, the ticks at
		// about 400 and 1400 ms resend the read unless an ID arrived, and the tick at 2400 ms
		// exceeds 1500 ms and disconnects. onBind then runs on the Timer thread.
		if (readIdTimer != null) {
			if (readIdTask != null) {
				readIdTask.cancel();
				readIdTask = null;
			}
			readIdTimer.cancel();
			readIdTimer = null;
		}
		readIdTask = new TimerTask() {// 任务的内容代码块
			@Override
			public void run() {
				synchronized (this) {
					if (SystemClock.elapsedRealtime() - mReadIdTime > GETDEVICEID_WAIT_TIME_MS) {// 累计时间
						LbcMainActivity.mBluetoothLeService.disconnect();
						Log.i("testconnected", "我主动断开");
						stopReadIdTime();
						Log.i("Ledstate", "7 LbcScanActivity-mNumConnectAttempts >= GET_RETRIES");
						utils.logcat(TAG + ":"+"7 LbcScanActivity-mNumConnectAttempts >= GET_RETRIES");
					} else {
						if (!lbcPrefence.getDeviceId().equals("")) {
							Log.i("Ledstate", "7 LbcScanActivity-onBind");
							utils.logcat(TAG + ":"+"7 LbcScanActivity-onBind");
							stopReadIdTime();
							onBind();// 跳转页面
						}else{
							Log.i("Ledstate", "7 LbcScanActivity- mNumConnectAttempts < GET_RETRIES");
							utils.logcat(TAG + ":"+"7 LbcScanActivity- mNumConnectAttempts < GET_RETRIES");
							getId();
						}
					}
				}

			}

		};
		readIdTimer = new Timer();// 设置好定时器
		readIdTimer.scheduleAtFixedRate(readIdTask, 400, 1000);

	}

	/**
	 * Cancels the task and the Timer; it does nothing if neither exists.
	 */
	private void stopReadIdTime() {
		if (readIdTimer != null) {
			if (readIdTask != null) {
				readIdTask.cancel();
				readIdTask = null;
			}
			readIdTimer.cancel();
			readIdTimer = null;
		}

	}

	private void getId() {
		// NB and XQ/AK use different read commands on the same service and write characteristic.
		// MODEL_NULL sends nothing but still counts an attempt.
		switch (utils.model) {

		case MODEL_NB:
			LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.B_READ_ID, BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
			Log.i("MODEL_NB","MODEL_NB");
			break;
		case MODEL_XQ:
		case	MODEL_AK:
			LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.readQData(8, (byte) 1, (byte) 1, (byte) 1, (byte) 5, (byte) 12),
					BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
			Log.i("MODEL_XQ","STATE_DISCOVER-MODEL_XQ--deviceid");
			Log.i("MODEL_XQ","getId()==MODEL_XQ");
			break;
		default:
			break;
		}
		
		mNumConnectAttempts++;
		// The 200 ms sleep blocks whichever thread called getId.
		SystemClock.sleep(200);
	}
	
	// 后台传来的连接状态
	DataNotifyWatcher onNotifyListener = new DataNotifyWatcher(new Handler()) {
		@Override
		public void onConnected(int state, String deviceid, String version) {
			super.onConnected(state, deviceid, version);
			// The watcher's Handler is created at field initialisation, so callbacks arrive on
			// that thread. On a disconnect after a tap, retries are cancelled and the failure
			// title shows for 400 ms; then the model and counter reset and the dialog closes. The
			// watchdog stops in either case.
			switch (state) {
			case BluetoothLeService.STATE_CONNECTED:// connected成功
				connected(version);
				break;
			case BluetoothLeService.STATE_DISCONNECTED:// 配对失败
				if (isItemClick) {
					mHandler.removeCallbacks(getDeviceIdTimeout);
					progressDialog.setTitle("配对失败");
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Log.i("Ledstate", "LbcScanActivity disconnected");
							utils.model = Model.MODEL_NULL;
							mNumConnectAttempts = 0;
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

						}
					}, 400);
				}
				stopStateTime();

				break;
			default:
				break;
			}
		}
	};

	protected void onBind() {
		// Removing the timeout first keeps the retry loop from sending reads or calling onBind
		// again.
		mHandler.removeCallbacks(getDeviceIdTimeout);
		// Unbound path: the read device ID is compared with every car's deviceid. A match saves
		// the address and model, pushes the MAC to the server and finishes. With no match or no
		// cars, LbcBindActivity opens with the address and model for ONBINDCODE.
		if (!isBind) {

			if (UserInfo.cars != null && UserInfo.cars.size() > 0) {
				for (int i = 0; i < UserInfo.cars.size(); i++) {
					Log.i("getDeviceId", "getDeviceId--我进一籽");
					if (UserInfo.cars.get(i) != null && UserInfo.cars.get(i).getDeviceid() != null) {// 与服务器返回的deviceid匹配
						Log.i("getDeviceId", "getDeviceId--" + lbcPrefence.getDeviceId());
						if (lbcPrefence.getDeviceId().equals(UserInfo.cars.get(i).getDeviceid())) {// 做遍历匹配
							Log.i("getDeviceId", "LbcMainActivity.lbc_read_id=" + LbcMainActivity.lbc_read_id + "back=" + UserInfo.cars.get(i).getDeviceid());
							lbcPrefence.setAddress(address);
							lbcPrefence.setModel(address, model);
							// updatedevicebluetooth reads the ID and address back from
							// preferences, so setAddress must run before it.
							updatedevicebluetooth();
							progressDialog.dismiss();
							finish();
							return;
						}
					}
				}

				Intent intent = new Intent(LbcScanActivity.this, LbcBindActivity.class);
				intent.putExtra("address", address);// 方便配对成功后取出蓝牙地址
				intent.putExtra("model", model);
				startActivityForResult(intent, ONBINDCODE);
				progressDialog.dismiss();
			} else {// 没用用户登录或者没有绑车

				Intent intent = new Intent(LbcScanActivity.this, LbcBindActivity.class);
				intent.putExtra("address", address);
				intent.putExtra("model", model);
				startActivityForResult(intent, ONBINDCODE);
				progressDialog.dismiss();
			}
		} else {
			// Bound path: for every car whose MAC equals the address, its deviceid (null becomes
			// empty) and the model are stored. isBind is only set when the cars list held a match,
			// so this path expects a non-empty list; if the list were emptied meanwhile, nothing
			// runs and the dialog stays.
			if (UserInfo.cars != null && UserInfo.cars.size() > 0) {
				for (int i = 0; i < UserInfo.cars.size(); i++) {
					if (UserInfo.cars.get(i) != null && UserInfo.cars.get(i).getBluetooth_mac() != null) {
						if (address.equals(UserInfo.cars.get(i).getBluetooth_mac())) {
							lbcPrefence.setDeviceId(UserInfo.cars.get(i).getDeviceid() == null ? "" : UserInfo.cars.get(i).getDeviceid());
							lbcPrefence.setModel(address, model);
							lbcPrefence.setAddress(address);
						}
					}
				}
				progressDialog.dismiss();
				finish();

			}
		}
	}

	private Runnable getDeviceIdTimeout = new Runnable() {
		@Override
		public void run() {
			// Trace: connected() sends read 1; at +1.5 s the ID is still empty and 1 < 3, so it
			// reposts and sends read 2; at +3 s it sends read 3; at +4.5 s, 3 >= 3, so it
			// disconnects, and the disconnect handler shows the failure. Finding an ID at any
			// check calls onBind instead.
			if (lbcPrefence.getDeviceId().equals("") && mNumConnectAttempts < GET_RETRIES) {
				mHandler.postDelayed(getDeviceIdTimeout, GETDEVICEID_WAIT_TIME_MS);
				Log.i("Ledstate", "7 LbcScanActivity- mNumConnectAttempts < GET_RETRIES");
				utils.logcat(TAG + ":"+"7 LbcScanActivity- mNumConnectAttempts < GET_RETRIES");
				getId();
			} else if (lbcPrefence.getDeviceId().equals("") && mNumConnectAttempts >= GET_RETRIES) {
				Log.i("Ledstate", "7 LbcScanActivity-mNumConnectAttempts >= GET_RETRIES");
				utils.logcat(TAG + ":"+"7 LbcScanActivity-mNumConnectAttempts >= GET_RETRIES");
				LbcMainActivity.mBluetoothLeService.disconnect();
				Log.i("testconnected", "我主动断开");
				SystemClock.sleep(200);
			} else if (!lbcPrefence.getDeviceId().equals("")) {
				Log.i("Ledstate", "7 LbcScanActivity-onBind");
				utils.logcat(TAG + ":"+"7 LbcScanActivity-onBind");
				onBind();// 跳转页面
			}
		}
	};

	/**
	 * 将蓝牙信息更新到服务器
	 */
	private void updatedevicebluetooth() {
		// Posts the stored deviceid and bluetooth_mac to Config.domainName plus the update path;
		// both callbacks are empty, so neither outcome changes anything here.
		RequestParams params = utils.getHeader();
		params.addBodyParameter("deviceid", lbcPrefence.getDeviceId());
		params.addBodyParameter("bluetooth_mac", lbcPrefence.getAddress());
		XutilManager.lbcPost(Config.domainName + "/v1/updatedevicebluetooth", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}

		});
	}

	/**
	 * 连接断开
	 */
	public void disconnected(String msg) {
		// Same handling as the STATE_DISCONNECTED branch of onNotifyListener: the failure title
		// only after a tap, the reset 400 ms later, and the watchdog always stopped.
		if (isItemClick) {
			mHandler.removeCallbacks(getDeviceIdTimeout);
			progressDialog.setTitle("配对失败");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Log.i("Ledstate", "LbcScanActivity disconnected");
					utils.model = Model.MODEL_NULL;
					mNumConnectAttempts = 0;
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

				}
			}, 400);
		}
		stopStateTime();

	}

	private byte[] getPackage(byte[] data) {
		// Builds an 18-byte frame of a 6-byte header, of which only the first two bytes are set,
		// then data, zero-padded. Data longer than 12 bytes makes ByteBuffer.put throw
		// BufferOverflowException. The returned 18-byte array holds the single checksum byte at
		// index 0, followed by zeros.
		ByteBuffer buffer = ByteBuffer.allocate(18);
		ByteBuffer bArray = ByteBuffer.allocate(18);

		byte[] b = new byte[6];
		b[0] = 17;
		b[1] = 13;
		bArray.put(b);
		bArray.put(data);
		// 添加校验
		byte[] crcS = doCrc(bArray.array());
		buffer.put(crcS);
		return buffer.array();
	}

	public byte[] doCrc(byte[] bytes) {
		// Sums the bytes as unsigned values and keeps the sum divided by 256. Example: a sum of
		// 330 gives 330 / 256 = 1. For 18 bytes the largest sum, 4590, gives 17, so it fits in a
		// byte.
		int shu = 0;
		byte[] crcs = new byte[1];
		for (int i = 0; i < bytes.length; i++) {
			shu += bytes[i] & 0xFF;
		}
		crcs[0] = (byte) (shu / 256 & 0xFF);// 高位校验

		return crcs;

	}

}

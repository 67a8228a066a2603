/*
 * Runs as a foreground Android service that holds one BLE GATT connection and turns the device's
 * characteristic notifications into Handler messages for whoever registered a Handler with
 * setHandler. Bound clients get the instance through LocalBinder, call initialize to obtain the
 * adapter, then connect, which closes any earlier GATT before opening a new one. Connection and
 * discovery callbacks post STATE_CONNECTED, STATE_DISCOVER or STATE_DISCONNECTED. Each
 * notification goes through dataanalyzer, which checks a checksum, decodes fields by packet type
 * and posts a message keyed by the public constants declared here, while single-byte packets drive
 * a firmware-update exchange kept in boolean flags. Location fixes are stored, passed to the
 * watcher as a speed capped at 25, and saved to preferences when the link drops.
 */
package com.prilavia.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.prilavia.Observer.ConcreteWatched;
import com.prilavia.R;
import com.prilavia.constant.Constant;
import com.prilavia.location.BaiDuGpsSpeed;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.util.LBCAdecimalConver;
import com.prilavia.util.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * No field is guarded by a lock: GATT callbacks, location callbacks and callers of the public
 * methods all read and write the same connection, frame counters and firmware flags.
 */
@SuppressLint("UseValueOf")
public class BluetoothLeService extends Service{
	/**
	 * Id of the notification that onCreate passes to startForeground.
	 */
	private static final int NOTIFY_FAKEPLAYER_ID = 8888;
	/**
	 * Receives each location speed from mListener; stays null until setWatcher is called, and then
	 * no speed is forwarded.
	 */
	private ConcreteWatched watched;
	/**
	 * Returned from onBind; clients call getService on it to reach this instance directly.
	 */
	private final IBinder mBinder = new LocalBinder();
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * The single open connection. It is null before connect and after close, and every read, write
	 * and notification method returns early while it is null.
	 */
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Counts failed discoverServices calls since the last connect; gatt.connect() is retried only
	 * while it is still 0, so at most once per connect call.
	 */
	protected int cout;
	private String mBluetoothDeviceAddress;
	/**
	 * Created in onCreate; stores the last known latitude and longitude when the link drops.
	 */
	private LbcPrefence prefence;
	
	/**
	 * Bundle keys under which decoded values are posted; the receiving Handler must read them with
	 * these same constants.
	 */
	public static String lBC_FW_VER="lBC_FW_VER";
	public static String lBC_STATE="lBC_STATE";
	public static String lBC_UNUSUAL="lBC_UNUSUAL";
	public static String lBC_BATTERY_VALUE="lBC_BATTERY_VALUE";
	public static String lBC_BATTERY_VOLTAGE="lBC_BATTERY_VOLTAGE";
	public static String lBC_CARSTATE="lBC_CARSTATE";
	public static String lBC_MODESTATE="lBC_MODESTATE";
	public static String lBC_LEVELSTATE="lBC_LEVELSTATE";
	public static String lBC_GYRO_X="lBC_GYRO_X";
	public static String lBC_GYRO_Y="lBC_GYRO_Y";
	public static String lBC_GYRO_Z="lBC_GYRO_Z";
	public static String lBC_VS="lBC_VS";
	public static String lBC_LEFTVS="lBC_LEFTVS";
	public static String lBC_RIGHTVS="lBC_RIGHTVS";
	public static String lBC_READ_ZERO="lBC_READ_ZERO";
	public static String lBC_WRITE_ZERO="lBC_WRITE_ZERO";
	public static String lBC_READ_VS="lBC_READ_VS";
	public static String lBC_WRITE_VS="lBC_WRITE_VS";
	public static String lBC_READ_ID="lBC_READ_ID";
	public static String LBC_READ_ID_RESULT="LBC_READ_ID_RESULT";
	public static String lBC_WRITE_ID="lBC_WRITE_ID";
	public static String lBC_UPDATE_FW="lBC_UPDATE_FW";
	
	/**
	 * Bundle keys for values decoded from the length-prefixed frames whose first byte is 12.
	 */
	public static String Q_BATTERYVALUE="Q_BATTERYVALUE";
	public static String Q_VOLTAGEVALUE="Q_VOLTAGEVALUE";
	public static String Q_VSVALUE="Q_VSVALUE";
	public static String Q_VSMILE="Q_VSMILE";
	public static String Q_USBCHARGEVALUE="Q_USBCHARGEVALUE";
	public static String Q_USBLEDVALUE="Q_USBLEDVALUE";
	public static String Q_FW_VERSION="Q_FW_VERSION";
	public static String Q_SWITCH_STATE="Q_SWITCH_STATE";
	public static String Q_VS_LEVEL_STATE="Q_VS_LEVEL_STATE";
	public static String Q_DEVICE_ID="Q_DEVICE_ID";
	public static String Q_LOCK_STATE="Q_LOCK_STATE";
	
	/**
	 * Message.what codes. All of them share one Handler, so each must stay distinct from the
	 * others and from the FW_ and Q_ codes further down.
	 */
	public static final int STATE_BATTERY=5;
	public static final int STATE_VS=6;
	public static final int STATE_CARSTATE=7;
	public static final int STATE_GYRO=8;
	public static final int STATE_MODE=9;
	public static final int STATE_UPFW=10;
	public static final int STATE_CARLEVEL=100;
	public static final int STATE_READ_ZERO=11;
	public static final int STATE_WRITE_ZERO=12;
	public static final int STATE_READ_VS=13;
	public static final int STATE_WRITE_VS=14;
	public static final int STATE_READ_ID=15;
	public static final int STATE_WRITE_ID=16;
	public static final int STATE_UPDATE_FW=17;
	public static final int STATE_FW_VER=18;
	public static final int STATE_READ_ID_RESULT=19;
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_UNUSUAL = 4;
	public static final int STATE_DISCOVER=3;
	/**
	 * Abnormal-condition codes; dataanalyzer does not post these ints and sends the raw two bytes
	 * as hex text under lBC_UNUSUAL instead.
	 */
	public static final int UNUSUAL_TURN=1;
	public static final int UNUSUAL_GYRO=2;
	public static final int UNUSUAL_SPOIL=3;
	public static final int UNUSUAL_HTEMP=4;
	public static final int UNUSUAL_BATTERY=5;
	public static final int UNUSUAL_VOLTAGE=6;
	public static final int UNUSUAL_ANGLE=8;
	public static final int UNUSUAL_OVERDRIVE=9;
	/**
	 * Values readGear posts under lBC_MODESTATE, chosen from a single set bit in byte 6 or 7; for
	 * example byte 6 equal to 0x10 posts MODE_DRAG_OPEN, which is 5.
	 */
	public static final int MODE_OPEN=0x01;
	public static final int MODE_CLOSE=0x02;
	public static final int MODE_REMETE_OPEN=0x03;
	public static final int MODE_REMETE_CLOSE=0x04;
	public static final int MODE_DRAG_OPEN=0x05;
	public static final int MODE_DRAG_CLOSE =0x06;
	public static final int MODE_RUN_OPEN=0x08;
	public static final int MODE_RUN_CLOSE=0x09;
	public static final int MODE_NOODE_CLOSE=0x0B;
	public static final int MODE_NOODE_OPEN=0x0A;	
	
	/**
	 * Values readState posts under lBC_CARSTATE, chosen from a single set bit in byte 6; for
	 * example 0x20 posts CARSTATE_RUN, which is 6, and 0x00 posts CARSTATE_LOCK.
	 */
	public static final int CARSTATE_LOCK=0;
    public static final int CARSTATE_OPEN=1;
    public static final int CARSTATE_PT=2;
    public static final int CARSTATE_QJ=3;
    public static final int CARSTATE_DRAG=4;
    public static final int CARSTATE_REMOTE=5;
    public static final int CARSTATE_RUN=6;
    public static final int CARSTATE_NOODE=7;
    public static final int CARSTATE_OUT=8;
    private List<Sensor> mEnabledSensors = new ArrayList<Sensor>();
    /**
     * Public so callers can pass them as the UUID arguments of writeCharacteristic,
     * readCharacteristic and setCharacteristicNotification.
     */
    public static UUID lBC_SERVER_UUID=UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    public static UUID lBC_CHAR_WRITE_READ_UUID=UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");
    public static UUID lBC_CHAR_WRITE_UUID=UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static UUID lBC_CHAR_NOTIFY_UUID=UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static UUID lBC_NOTIFY_UUID=UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String TAG = "BluetoothLeService";
 
    /**
     * Step of the firmware handshake: 0 until the bin name is requested, 1 while waiting for it, 2
     * after the first main block starts. Ready packets and a 0x18 byte put it back to 0.
     */
    private int headflag;
    /**
     * Becomes 1 while a type-12 frame is checked and returns to 0 on both the reject and the parse
     * branch, so every new frame is accepted only with frame equal to 0.
     */
    private int frame;
    /**
     * Total frame size: data[1] payload bytes plus five header bytes and two CRC bytes.
     */
    private int frameLength;
	private byte[] alldst;
	/**
	 * Set through setBinName; the second 'C' byte of the handshake moves on to the first main
	 * block only after this is true.
	 */
	private boolean isBinName=false;
	/**
	 * A write-ID reply whose twelve ID bytes all equal 0xFF, as in this array, is posted as
	 * "true".
	 */
	public static final byte[] ISID_RINGHT={(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF,(byte) 0xFF};
	public static final byte[] ISID_ERROR=new byte[12];
	
    /**
     * what codes for firmware-update steps; these messages carry no Bundle.
     */
    public static final int FW_NAME=50;
    public static final int FW_FIRSTMAIN=51;
    public static final int FW_MAINPROGRESS=52;
    public static final int FW_FULLZERO=53;
    public static final int FW_END=54;
    public static final int FW_ERROR=55;
    public static final int FW_MAINTIMEOUT=56;
    public static final int FW_FIRSTTIMEOUT=57;
    public static final int FW_FULLZEROTIMEOUT=58;
    
    /**
     * what codes for values decoded from type-12 frames.
     */
    public static final int Q_BATTERY=20;
    public static final int Q_VS=21;
    public static final int Q_USB_CHARGE=22;
    public static final int Q_USB_LED=23;
    public static final int Q_VERSION=24;
    public static final int Q_SWITCH=25;
    public static final int Q_VS_LEVEL=26;
    public static final int Q_DEVICEID=27;
    public static final int Q_LOCK=28;
    public static final int Q_MILE=30;
    
    /**
     * Firmware-update state. dataanalyzer tests these flags in a fixed order for each single-byte
     * packet and only the first matching branch runs, so the order of those branches must be kept.
     */
    private boolean isMainTimeOut;
	private boolean isFirstTimeOut;
	private boolean isFullZeroTimeOut;
	private boolean isFwEnd;
	private boolean isMainEnd;
	private boolean isFirstMain;
	private boolean isFwWait;
	/**
	 * Created in onCreate; startSpeed and stopSpeed turn its fixes on and off.
	 */
	private BaiDuGpsSpeed baiDuGpsSpeed;
	private BDLocation location;
	/**
	 * Only output channel: every sender here drops its message when this is null. The disconnect
	 * and discovery callbacks call removeCallbacks on it directly, so it must be set with
	 * setHandler before connect.
	 */
	private Handler handler;
	private BDLocationListener mListener = new BDLocationListener() {
		// Last speed handed to the watcher; it keeps the capped value between fixes.
		private float speed = 0.0f;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that are null or have location type 167 are ignored and change no state.
			if (location == null || location.getLocType() == 167) {
				return;
			} else {
				Log.i("onReceiveLocation", location.getSpeed() + "");
				float vs = location.getSpeed();
				setLocation(location);
				if (!isNanOrInfinite(vs)) {
					speed = vs;
				} else {
					speed = vs;
				}
				// The cap applies only while a watcher is set. For example 31.4 is sent as 25,
				// while 12.0 is sent unchanged.
				if (watched != null) {
					if(speed>25){
						speed=25;
					}
					watched.notifyWatcher(speed);
				}
				// On the first fix both timestamps get the same instant, so speed() sees zero
				// seconds and returns 0. Each later fix shifts twotime into onetime and takes a
				// new twotime, so their difference is the gap between the last two fixes in
				// nanoseconds.
				if (lastLocation == null) {
					lastLocation = location;
					onetime = SystemClock.elapsedRealtimeNanos();
					twotime = onetime;
				} else {
					onetime = twotime;
					twotime = SystemClock.elapsedRealtimeNanos();
					lastLocation = location;
				}
			}
		}
	};
	/**
	 * Metres, used by gps2m; LocationUtils.distance uses 6371000 instead, so the two give slightly
	 * different distances.
	 */
	private final double EARTH_RADIUS = 6378137.0;
	
	/**
	 * Last zero or speed-setting value decoded; packet types 0x08 to 0x0B all overwrite it.
	 */
	private float actdata;
	private int value1;
	private float actdataX;
	private float actdataY;
	private float actdataZ;
	/**
	 * Magnitudes from the last speed packet, in the device's raw units (tenths, judging by the
	 * division by 10 in setSpeed).
	 */
	private float leftvs;
	private float rightvs;
	
	/**
	 * The last fix and the times of the last two fixes; speed() reads onetime and twotime.
	 */
	protected BDLocation lastLocation;
	protected long onetime;
	protected long twotime;
	
	/**
	 * Builds preferences and the location client, registers mListener before anything can start
	 * it, then goes foreground with a notification that carries only the small icon.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		prefence = new LbcPrefence(getApplicationContext());
		baiDuGpsSpeed = new BaiDuGpsSpeed(getApplicationContext());
		setting();
		startForeground(NOTIFY_FAKEPLAYER_ID, new Notification.Builder(this).setSmallIcon(R.drawable.lbc_logo).build());
	}
		

	/**
	 * Registers mListener and the client's default options; only onCreate calls it here, and it
	 * does nothing if the client is missing.
	 */
	public void setting() {
			if (baiDuGpsSpeed != null) {
				baiDuGpsSpeed.registerListener(mListener);
				baiDuGpsSpeed.setLocationOption(baiDuGpsSpeed.getDefaultLocationClientOption());
			}
	}

	/**
	 * Begins location updates; fixes arrive through mListener.
	 */
	public void startSpeed() {
		if (baiDuGpsSpeed != null) {
			baiDuGpsSpeed.start();
		}
	}

	public void stopSpeed() {
		if (baiDuGpsSpeed != null) {
			baiDuGpsSpeed.stop();
		}
	}	

	// Great-circle distance in metres, rounded to four decimals
	private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		// Haversine formula on radians. For example, two points 0.001 degrees of latitude apart on
		// the same longitude give an angle of 1.7453e-5 rad, about 111.32 m after the next line.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Multiply by 10000, round, then divide, so 111.31949 becomes 111.3195.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

    /**
     * Stores the latest fix; getLocation returns null until the first fix arrives.
     */
    protected void setLocation(BDLocation location) {
    	Log.i("setLocation", location.getLatitude()+"---"+location.getLongitude());
    	this.location=location;
	}

    public BDLocation getLocation(){
    	return this.location;
    }
    
    /**
     * Boxes the float so it can use Float's NaN and infinity checks.
     */
    protected boolean isNanOrInfinite(float vs) {
        Float value = new Float(vs);
        return value.isNaN() || value.isInfinite();
    }
    
	/**
	 * Clients cast the IBinder from onBind to this class and call getService to get the running
	 * instance.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}
	
	/**
	 * Receives every event for the connection opened in connect; notifications are handed to
	 * dataanalyzer on the callback's thread.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		// Disconnects when run. Discovery results and disconnects remove it from the handler, so a
		// pending posting of it does not fire after that.
		protected Runnable disconverRun = new Runnable() {
			@Override
			public void run() {
				Log.i("Ledstate", "disconverRun");
				disconnect();
			}
		};
		// Any state change sets isCallback. On connect it starts service discovery, and on
		// disconnect it saves the last position and closes the GATT; any other state disconnects.
		@Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,int newState) {
			Log.i("Ledstate", "onConnectionStateChange="+newState+"status="+status);
			isCallback=true;
			if(newState == BluetoothProfile.STATE_CONNECTED){
				Log.i("Ledstate", "1 连接");
				// discoverServices returns false when discovery cannot start; the 500 ms sleep
				// blocks this callback thread before the result is handled.
				boolean success=gatt.discoverServices();
				SystemClock.sleep(500);
				// Only the first failure since connect calls gatt.connect() again; later failures
				// just raise cout, and a success resets it.
				if(!success){
					if(cout==0){
					   gatt.connect();	
					}
					cout++;
				}else{
				    cout=0;	
				}
				// STATE_CONNECTED is posted whether or not discovery started.
				setMessage(STATE_CONNECTED, "连接成功");
			}else if(newState == BluetoothProfile.STATE_DISCONNECTED){
				Log.i("Ledstate", "2--断开");
				utils.logcat("BluetoothLeService:2=STATE_DISCONNECTED");
				if(disconverRun!=null){
					handler.removeCallbacks(disconverRun);
				}
				setMessage(STATE_DISCONNECTED, "连接失败");
				// The last fix is saved before close(); close() then nulls mBluetoothGatt so the
				// next connect builds a fresh GATT.
				if(location!=null){
					prefence.setLocation(location.getLatitude(), location.getLongitude());
				}
				close();
			}else{
				gatt.disconnect();
			}
		}		
		// Success posts STATE_DISCOVER. Failure disconnects, which later reaches the disconnect
		// branch above. Status 129 gets the adapter reset below; any other status only logs.
		@Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			Log.i("Ledstate", "3服务-"+status);
			handler.removeCallbacks(disconverRun);
			if(status==BluetoothGatt.GATT_SUCCESS){
				utils.logcat("BluetoothLeService:3=onServicesDiscovered-GATT_SUCCESS");	
				setMessage(STATE_DISCOVER, "连接成功");	
				Log.i("Ledstate", "3 GATT_SUCCESS-"+status);
		        }else if(status==BluetoothGatt.GATT_FAILURE){	
		        Log.i("Ledstate", "3 GATT_FAILURE-"+status);	
		        utils.logcat("BluetoothLeService:3=onServicesDiscovered-GATT_FAILURE");
				gatt.disconnect();
		        }else if(status==129){
				Log.i("Ledstate", "3 129-"+status);
				utils.logcat("BluetoothLeService:3=onServicesDiscovered-129");
				// Toggle the adapter off and on, then reconnect once
				mBluetoothAdapter.disable();
				// The adapter is re-enabled 1 s later and the same address reconnected 2 s later,
				// each on its own Timer thread. Only this branch sets isService and nothing in
				// this class clears it, so that reconnect is scheduled at most once per service
				// object.
				Timer single_timer=new Timer();
				single_timer.schedule(new TimerTask() {
					@Override
					public void run() {
						mBluetoothAdapter.enable();	
					}
				}, 1000);
				if(!isService){
					Timer second_timer=new Timer();
					second_timer.schedule(new TimerTask() {
						@Override
						public void run() {
							connect(gatt.getDevice().getAddress());
							utils.logcat("BluetoothLeService:3=onServicesDiscovered-129-重连接");
						}
					}, 2000);
					isService=true;
				}
			}           
			Log.i("rjjjjjjjjjjjjjjjj", "onServicesDiscovered="+status);
        }
		@Override
        public void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
			
        }	
		@Override
        public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
			dataanalyzer(characteristic);
        }			
		@Override
        public void onDescriptorRead(BluetoothGatt gatt,BluetoothGattDescriptor descriptor, int status) {
            
        }		
		 @Override 
		 public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			 Log.w(TAG, "--onDescriptorWrite--: "+status);				 
		 }
		 
		 @Override
		 public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			Log.w(TAG, "--onReadRemoteRssi--: "+status);
		 }
		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
		}

		// Only logs, and only when the written value equals Constant.B_MODE_PLAIN_OPEN; other
		// writes are neither logged nor retried.
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (isEq(characteristic.getValue(), Constant.B_MODE_PLAIN_OPEN)) {
				Log.i("B_MODE_PLAIN_OPEN", (status == BluetoothGatt.GATT_SUCCESS) + " " + LBCAdecimalConver.byte2hex(characteristic.getValue()));
			}
		}
    };
   	
	/**
	 * Sorts packets by first byte. 13 and 17 use the additive checksum in getCrc; 12 is a
	 * length-prefixed frame with a CRC16; packets shorter than 2 bytes are firmware handshake
	 * bytes; any other packet containing 0x18 aborts the update. Failed checks post nothing.
	 */
	private void dataanalyzer(BluetoothGattCharacteristic characteristic) {
		byte[] data=characteristic.getValue();
		Log.i("dataanalyzer", "dataanalyzer-->"+LBCAdecimalConver.byte2hex(data));
		utils.logcat("BluetoothLeService:dataanalyzer-->"+LBCAdecimalConver.byte2hex(data));
			if(data!=null&&data.length>0){
			
				// & 0xff turns the signed byte into 0 to 255 so values such as 0x80 compare
				// correctly.
				if((13==(data[0]&0xff))||17==(data[0]&0xff)){
					if(getCrc(data)){
				
						if(13==(data[0]&0xff)){
							// Each type requires enough length for the bytes it reads; a shorter
							// packet of a known type is ignored.
							if((data[1]&0xff)==0x00&&data.length>=8){
								byte[] dst=new byte[2];
								System.arraycopy(data, 6, dst, 0, 2);
								sendUnusual(STATE_UNUSUAL,lBC_UNUSUAL,LBCAdecimalConver.hex2str(dst));
							}else if(0x01==(data[1]&0xff)&&data.length>=10){
								setSpeed(data);
							}else if(0x02==(data[1]&0xff)&&data.length>=12){
								gyro(data);
							}else if(0x03==(data[1]&0xff)&&data.length>=10){
								byte blueToothValueH=data[6];
								byte blueToothValueL=data[7];
								byte carBatteryH=data[8];
								byte carBatteryL=data[9];	
								// Big-endian 16-bit values divided by 10: bytes 0x01 0xF4 give
								// 500, posted as 50.0.
								float blueToothValue=((((blueToothValueH&0xff)<<8)+(blueToothValueL&0xff))&0xffff)/10f;
								float blueToothVoltage=((((carBatteryH&0xff)<<8)+(carBatteryL&0xff))&0xffff)/10f;
								Log.i("lbccollect","电量电压电量="+blueToothValue+"  电压="+blueToothVoltage);
								sendBattery(STATE_BATTERY, lBC_BATTERY_VALUE, blueToothValue,lBC_BATTERY_VOLTAGE,blueToothVoltage);
							}else if(0x04==(data[1]&0xff)&&data.length>=7){
								readState(data);
							}else if(0x05==(data[1]&0xff)&&data.length>=8){
								readGear(data);
							}else if(0x06==(data[1]&0xff)){
								
							}else if(0x07==(data[1]&0xff)){
								// Device is ready for firmware: the handshake restarts at step 0
								// and waits, so the next 'C' byte requests the bin name.
								headflag=0;
								setFwWait(true);
								Log.i("setFwWait", "ooo="+isFwWait());
							}else if(0x08==(data[1]&0xff)&&data.length>=8){
								// A negative value is rebuilt as minus the two's-complement
								// magnitude over 10: bytes 0xFF 0xF6 give 0xFFF6, ~x+1 masked to
								// 16 bits gives 10, posted as -1.0.
								if(isNegative(data[6], data[7])){
									Log.i("testttttt", "ooo="+(data[6]&0xff)+"gggg="+(data[7]&0xff));
									actdata=(float)(-((~(((data[6]&0xff)<<8)+(data[7]&0xff))+1)&0xffff)/10.0);
									sendSpeedZero(STATE_READ_ZERO, lBC_READ_ZERO,actdata);
								}else{
									actdata=(float)((((data[6]&0xff)<<8)+(data[7]&0xff))/10.0);
									sendSpeedZero(STATE_READ_ZERO, lBC_READ_ZERO,actdata);
								}
							}else if(0x09==(data[1]&0xff)&&data.length>=8){
								if(isNegative(data[6], data[7])){
									Log.i("testttttt", "ooo="+(data[6]&0xff)+"gggg="+(data[7]&0xff));
									actdata=(float)(-((~(((data[6]&0xff)<<8)+(data[7]&0xff))+1)&0xffff)/10.0);
									sendSpeedZero(STATE_WRITE_ZERO, lBC_WRITE_ZERO,actdata);
								}else{
									actdata=(float)((((data[6]&0xff)<<8)+(data[7]&0xff))/10.0);
									sendSpeedZero(STATE_WRITE_ZERO, lBC_WRITE_ZERO,actdata);
								}
							}else if(0x0A==(data[1]&0xff)&&data.length>=8){
								// Unsigned and unscaled: bytes 0x01 0x2C post 300.0.
								actdata=((data[6]&0xff)<<8)+(data[7]&0xff);
								sendSpeedZero(STATE_READ_VS, lBC_READ_VS,actdata);
							}else if(0x0B==(data[1]&0xff)&&data.length>=8){
								actdata=((data[6]&0xff)<<8)+(data[7]&0xff);
								sendSpeedZero(STATE_WRITE_VS, lBC_WRITE_VS,actdata);
							}else if(0x0E==(data[1]&0xff)&&data.length>=10){
								Log.i("uuuu", "iiiiii-");
								byte[] max=new byte[4];
								System.arraycopy(data, 6, max, 0, 4);
								String hex = LBCAdecimalConver.hex2str(max);
								Log.i("uuuu", "iiiiii-"+hex);
								// The version text formats bytes 7 to 9 with R.string.fwver,
								// passing them as signed bytes; the hex of bytes 6 to 9 is only
								// logged.
								setMessage(STATE_FW_VER,lBC_FW_VER,String.format(getApplicationContext().getResources().getString(R.string.fwver), data[7],data[8],data[9]));
							}
				
				}else if(17==(data[0]&0xff)){
					// Bytes 6 to 17 hold the twelve-byte ID, posted as hex text.
					if((12==(data[1]&0xff))&&data.length>=18){
						byte[] max=new byte[12];
						System.arraycopy(data, 6, max, 0, 12);
						String hex = LBCAdecimalConver.hex2str(max);
						setMessage(STATE_READ_ID,lBC_READ_ID,hex);
						Log.i("STATE_READ_ID", "STATE_READ_ID------------------------>"+LBCAdecimalConver.hex2str(max));
					}else if(0x0D==(data[1]&0xff)&&data.length>=18){
						byte[] max=new byte[12];
						System.arraycopy(data, 6, max, 0, 12);
						// Posts "true" only when all twelve bytes are 0xFF, as in ISID_RINGHT, and
						// "false" otherwise.
						setMessage(STATE_WRITE_ID,lBC_WRITE_ID,String.valueOf(isEq(max, ISID_RINGHT)));
					}
				}
					}
					}else if((12==(data[0]&0xff))&&frame==0&&data.length>1&&data[1]>=0){
							// Frame layout: bytes 0 and 1 hold type and length, 2 to 4 select the
							// field, the payload starts at 5, and the last two bytes are the CRC.
							// For example data[1] = 4 gives frameLength 11, a CRC16 over bytes 0
							// to 8, and a comparison with bytes 9 and 10.
							alldst=new byte[data[1]+7];
							frameLength=data[1]+7;
							byte[] crcdst=new byte[2];
							frame++;
							// The frame is parsed only when the declared length fits in one
							// 20-byte notification and the packet really holds that many bytes. Any
							// other frame is dropped.
							if(frameLength>20||frameLength>data.length){
								frame=0;
							}else if(frameLength<=20){
							Log.i("hululog", "hulu=="+LBCAdecimalConver.byte2hex(data)+"frame="+frame+isEq(utils.Crc16(data, frameLength-2), crcdst));
							frame=0;
							// isEq compares lengths too, so utils.Crc16 must return exactly two
							// bytes in the same order the device sends them.
							System.arraycopy(data, frameLength-2, crcdst, 0, 2);
							if(isEq(utils.Crc16(data, frameLength-2), crcdst)){
								if(0x01==(data[2]&0xff)){
									if((data[3]&0xff)==0x00){
										if((data[4]&0xff)==0x00&&data.length>=9){
											Log.i("Q_VERSION", "Q_VERSION=="+LBCAdecimalConver.byte2hex(data));
											setQVersion(Q_VERSION, String.format(getApplicationContext().getResources().getString(R.string.fwver), data[6],data[7],data[8]));
										}else if((data[4]&0xff)==0x04){
											setQWitch(Q_SWITCH, data[5]&0xff);	
										}else if((data[4]&0xff)==0x05){
										    setQVsLevel(Q_VS_LEVEL, data[5]&0xff);	
										}else if((data[4]&0xff)==0x06&&data.length>=8){
											// data[5] is the battery value; bytes 6 and 7 are the
											// voltage in tenths, so 0x01 0xE0 gives 48.0.
											float voltage=((((data[6]&0xff)<<8)+(data[7]&0xff))&0xffff)/10f;
											setQBattery(Q_BATTERY,data[5]&0xff,voltage);
										}else if((data[4]&0xff)==0x0A){
											setQUsbCharge(Q_USB_CHARGE, data[5]&0xff);
										}else if((data[4]&0xff)==0x0B){
											setQUsbLed(Q_USB_LED, data[5]&0xff);
										}else if((data[4]&0xff)==0x10&&data.length>=9){
									         Log.i("setQVs", "speed="+utils.byte2float(data, 5));
									         setQVs(Q_VS, utils.byte2float(data, 5));
										}else if((data[4]&0xff)==0x0C&&data.length>=9){
									         Log.i("setQVs", "mile="+utils.byte2float(data, 5));
									         setQmile(Q_MILE, utils.byte2float(data, 5));
										}
									}else if((data[3]&0xff)==0x01){
										if((data[4]&0xff)==0x05&&data[1]>=12){
											byte[] Ids=new byte[data[1]];
											// Twelve ID bytes starting at byte 5 are hex-encoded
											// and posted.
											System.arraycopy(data, 5, Ids, 0, 12);
											String deviceid=LBCAdecimalConver.hex2str(Ids);
											Log.i("deviceid", deviceid);
											setQDeviceId(Q_DEVICEID, deviceid);
										}
									}
								}else if(0x02==(data[2]&0xff)){
									if((data[3]&0xff)==0x01){
										if((data[4]&0xff)==0x00){
											setQWitch(Q_SWITCH, data[5]&0xff);
										}else if((data[4]&0xff)==0x04){
											// Same restart of the firmware handshake as the 0x07
											// packet of type 13.
											headflag=0;
											setFwWait(true);
											Log.i("setFwWait", "ooo="+isFwWait());
										}
									}
								}else if(0x03==(data[2]&0xff)){
									if((data[3]&0xff)==0x00){
										if((data[4]&0xff)==0x0A){
											Log.i("Q_LOCK", "dataanalyzer-->"+LBCAdecimalConver.byte2hex(data));
											// Posts true only when data[5] is 0xFF; every other
											// value posts false.
											setLockState(Q_LOCK, (data[5]&0xff)==0xff);
										}
									}
								}
								}
							  }
						}else if(data.length<2){
							Log.i("fwupdate", "fwupdate--"+LBCAdecimalConver.hex2str(data));
							if((('C'==(data[0]&0xff))&&isFwWait())){
								Log.i("fwupdate", "isFwWait--"+isFwWait());
								if(headflag==0){
									Log.i("fwupdate", "headflag--"+headflag);
									sendRequestBinName();
									headflag++;	
								}else if(headflag==1&&isBinName()){
									setFirstmainTimeOut(true);
									sendFirstmain();
									setFwWait(false);
									setBinName(false);
									headflag++;
								}
							}else if( (06==data[0])&&isFirstMain()){
								setFirstmainTimeOut(false);
								sendMainProgress();
								setMainTimeOut(true);
							}else if(('C'==(data[0]&0xff))&&isMainEnd()){
								setMainTimeOut(false);
								setFullZeroTimeOut(true);
								setFirstMain(false);
								sendFullZero();
							}else if((06==data[0])&&isFwEnd()){
								setFwEnd(false);
								sendFwEnd();
								setFullZeroTimeOut(false);
							}else if(('C'==(data[0]&0xff))&&isFirstTimeOut()){
								setFwFirstTimeOut();
								setFirstmainTimeOut(false);
							}else if(('C'==(data[0]&0xff))&&isMainTimeOut()){
								setFwMainTimeOut();
								setMainTimeOut(false);
							}else if(('C'==(data[0]&0xff))&&isFullZeroTimeOut()){
								setFullZeroTimeOut();
							}
						}else if(containsCan(data)){
							headflag=0;
							sendFwError();
						}
			}
		}

	/**
	 * Every helper below builds a fresh Message with one what code and a Bundle, and drops it when
	 * no handler is set.
	 */
	private void setQmile(int qMile, float vs) {
		Message msg=new Message();
		msg.what=qMile;
		Bundle bundle=new Bundle();
		bundle.putFloat(Q_VSMILE, vs);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}

	/**
	 * True means byte 5 was 0xFF in the type-12 lock frame.
	 */
	private void setLockState(int qLock, boolean b) {
		Message msg=new Message();
		msg.what=qLock;
		Bundle bundle=new Bundle();
		bundle.putBoolean(Q_LOCK_STATE, b);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}		
	}

	/**
	 * The abnormal code arrives as hex text of two bytes, not as one of the UNUSUAL_ ints.
	 */
	private void sendUnusual(int stateUnusual, String lbcUnusual,
			String unusual) {
		Message msg=new Message();
		msg.what=stateUnusual;
		Bundle bundle=new Bundle();
		bundle.putString(lbcUnusual, unusual);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}

    /**
     * Replaces the single receiver; messages sent while it is null are lost.
     */
    public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private void setQDeviceId(int qDeviceid, String deviceid) {
		Message msg=new Message();
		msg.what=qDeviceid;
		Bundle bundle=new Bundle();
		bundle.putString(Q_DEVICE_ID, deviceid);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}	
		
	}
    
	private void setQVsLevel(int qVsLevel, int i) {
		Message msg=new Message();
		msg.what=qVsLevel;
		Bundle bundle=new Bundle();
		bundle.putInt(Q_VS_LEVEL_STATE, i);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}	
	}

	private void setQWitch(int qSwitch, int i) {
		Message msg=new Message();
		msg.what=qSwitch;
		Bundle bundle=new Bundle();
		bundle.putInt(Q_SWITCH_STATE, i);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}	
	}

	private void setQVersion(int qVersion, String version) {
		Message msg=new Message();
		msg.what=qVersion;
		Bundle bundle=new Bundle();
		bundle.putString(Q_FW_VERSION, version);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}
		Log.i("hululogisEq", "version=="+version);
	}

	private void setQUsbLed(int qUsbLed, int data) {
		Message msg=new Message();
		msg.what=qUsbLed;
		Bundle bundle=new Bundle();
		bundle.putInt(Q_USBLEDVALUE, data);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}

	private void setQUsbCharge(int qUsbCharge, int data) {
		Message msg=new Message();
		msg.what=qUsbCharge;
		Bundle bundle=new Bundle();
		bundle.putInt(Q_USBCHARGEVALUE, data);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}

	private void setQVs(int qVs, float vs) {
		Message msg=new Message();
		msg.what=qVs;
		Bundle bundle=new Bundle();
		bundle.putFloat(Q_VSVALUE, vs);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}

	/**
	 * The battery value arrives as an int from 0 to 255 and is stored as a float.
	 */
	private void setQBattery(int qBattery, float battery, float voltage) {
		Message msg=new Message();
		msg.what=qBattery;
		Bundle bundle=new Bundle();
		bundle.putFloat(Q_BATTERYVALUE, battery);
		bundle.putFloat(Q_VOLTAGEVALUE, voltage);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}

	/**
	 * String overload; the int overload further down shares this name.
	 */
	private void sendCmd(int what, String key, String data) {

			Message msg=new Message();
			msg.what=what;
			Bundle bundle=new Bundle();
			bundle.putString(key, data);
			msg.setData(bundle);
			if(handler!=null){
				handler.sendMessage(msg);
			}
	}

	/**
	 * Tests single bits of byte 6 in order, then byte 7 only if byte 6 matched none; a byte with
	 * two bits set, such as 0x03, matches nothing and no message is posted.
	 */
	private void readGear(byte[] data) {
		Log.i("itextssss", "readGear="+LBCAdecimalConver.byte2hex(data));
		if(0x01==(data[6]&0xff)){
			sendCmd(STATE_MODE, lBC_MODESTATE,MODE_OPEN);
		}else if(0x02==(data[6]&0xff)){
			sendCmd(STATE_MODE, lBC_MODESTATE,MODE_CLOSE);
		}else if(0x04==(data[6]&0xff)){
			sendCmd(STATE_MODE, lBC_MODESTATE,MODE_REMETE_OPEN);
		}else if(0x08==(data[6]&0xff)){
			sendCmd(STATE_MODE, lBC_MODESTATE,MODE_REMETE_CLOSE);
		}else if(0x10==(data[6]&0xff)){
			sendCmd(STATE_MODE, lBC_MODESTATE,MODE_DRAG_OPEN);
		}else if(0x20==(data[6]&0xff)){
			sendCmd(STATE_MODE, lBC_MODESTATE,MODE_DRAG_CLOSE);
		}else if(0x40==(data[6]&0xff)){
			sendCmd(STATE_MODE, lBC_MODESTATE,MODE_RUN_OPEN);
		}else if(0x80==(data[6]&0xff)){
			sendCmd(STATE_MODE, lBC_MODESTATE,MODE_RUN_CLOSE);
		}else if(0x01==(data[7]&0xff)){
			sendCmd(STATE_MODE, lBC_MODESTATE,MODE_NOODE_OPEN);
		}else if(0x02==(data[7]&0xff)){
			sendCmd(STATE_MODE, lBC_MODESTATE,MODE_NOODE_CLOSE);
		}
	}

	private void sendGear(int stateCarlevel, String lbcLevelstate,
			String data) {
		Message msg=new Message();
		msg.what=stateCarlevel;
		Bundle bundle=new Bundle();
		bundle.putString(lbcLevelstate, data);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}

	/**
	 * Each axis is big-endian 16-bit in tenths. A high byte of 0x80 or more yields the
	 * two's-complement magnitude, so 0xFF 0x9C gives 10.0, the same as 0x00 0x64.
	 */
	private void gyro(byte[] data) {
    	
    	if((data[6]&0xff)<0x80){
    		actdataX=((((data[6]&0xff)<<8)+(data[7]&0xff))&0xffff)/10f;
        	Log.i("iiiiiiii", "setSpeed=00000000000000000=left"+leftvs);
    		}else{
    	    	actdataX=(~(((data[6]&0xff)<<8)+(data[7]&0xff))+1&0xffff)/10f;
    	    	Log.i("qqqqqqqqqq", "setSpeed=1111111111111111111111=-left="+leftvs);
    		}
		if((data[8]&0xff)<0x80){
			actdataY=((((data[8]&0xff)<<8)+(data[9]&0xff))&0xffff)/10f;
			}else{
		    	actdataY=(~(((data[8]&0xff)<<8)+(data[9]&0xff))+1&0xffff)/10f;
		    	Log.i("qqqqqqqqqq", "setSpeed=1111111111111111111111=-left="+leftvs);
			}
		if((data[10]&0xff)<0x80){
			actdataZ=((((data[10]&0xff)<<8)+(data[11]&0xff))&0xffff)/10f;
			}else{
		    	actdataZ=(~(((data[10]&0xff)<<8)+(data[11]&0xff))+1&0xffff)/10f;
		    	Log.i("qqqqqqqqqq", "setSpeed=1111111111111111111111=-left="+leftvs);
			}
		
		Log.i("lbccollect", "三位平衡   actdataX= "+actdataX+"  actdataY"+actdataY+"  actdataZ"+actdataZ);
		sendGyro(STATE_GYRO, lBC_GYRO_X, actdataX, lBC_GYRO_Y,actdataY,lBC_GYRO_Z,actdataZ);
	}

	/**
	 * A byte 6 below 0x80 also posts the raw byte as hex under STATE_CARLEVEL, so single-bit
	 * values up to 0x40 produce two messages and 0x80 produces one.
	 */
	private void readState(byte[] data) {
		if((data[6]&0xff)<0x80){
   		    byte[] dst=new byte[1];
			System.arraycopy(data, 6, dst, 0, 1);
			sendGear(STATE_CARLEVEL, lBC_LEVELSTATE, LBCAdecimalConver.hex2str(dst));
		}
		if((data[6]&0xff)==0x00){
			sendCmd(STATE_CARSTATE, lBC_CARSTATE, CARSTATE_LOCK);
			
		}else if(0x01==(data[6]&0xff)){
			sendCmd(STATE_CARSTATE, lBC_CARSTATE, CARSTATE_OPEN);
			
		}else if(0x02==(data[6]&0xff)){
			sendCmd(STATE_CARSTATE, lBC_CARSTATE, CARSTATE_PT);
			
		}else if(0x04==(data[6]&0xff)){
			sendCmd(STATE_CARSTATE, lBC_CARSTATE, CARSTATE_QJ);
			
		}else if(0x08==(data[6]&0xff)){
			sendCmd(STATE_CARSTATE, lBC_CARSTATE, CARSTATE_DRAG);

		}else if(0x10==(data[6]&0xff)){
			sendCmd(STATE_CARSTATE, lBC_CARSTATE, CARSTATE_REMOTE);
			
		}else if(0x20==(data[6]&0xff)){
			sendCmd(STATE_CARSTATE, lBC_CARSTATE, CARSTATE_RUN);

		}else if(0x40==(data[6]&0xff)){
			sendCmd(STATE_CARSTATE, lBC_CARSTATE, CARSTATE_NOODE);
			
		}else if(0x80==(data[6]&0xff)){
			sendCmd(STATE_CARSTATE, lBC_CARSTATE, CARSTATE_OUT);

		}
	}

	/**
	 * Left uses bytes 6 and 7, right bytes 8 and 9, each as a magnitude like gyro. The posted
	 * speed is their mean over 10, in float: 200 and 210 give 20.5.
	 */
	private void setSpeed(byte[] data){
    	if((data[6]&0xff)<0x80){
    		leftvs=(((data[6]&0xff)<<8)+(data[7]&0xff))&0xffff;
        	Log.i("iiiiiiii", "setSpeed=00000000000000000=left"+leftvs);
    		}else{
    	    	leftvs=(~(((data[6]&0xff)<<8)+(data[7]&0xff))+1&0xffff);
    	    	Log.i("qqqqqqqqqq", "setSpeed=1111111111111111111111=-left="+leftvs);
    		}
		if((data[8]&0xff)<0x80){
			rightvs=(((data[8]&0xff)<<8)+(data[9]&0xff))&0xffff;
			Log.i("iiiiiiii", "setSpeed=00000000000000000=right"+rightvs);
			}else{
		    	rightvs=(~(((data[8]&0xff)<<8)+(data[9]&0xff))+1&0xffff);
		    	Log.i("qqqqqqqqqq", "setSpeed=1111111111111111111111111111=right="+rightvs);
			}
		Log.i("lbccollect", "速度"+(leftvs+rightvs)/2/10+"   leftvs= "+leftvs+"  rightvs"+rightvs);
		sendSpeed(STATE_VS, lBC_VS, (leftvs+rightvs)/2/10,leftvs,rightvs);
	}

	private void sendSpeed(int stateVs, String lbcVs, float carVs,float ledtvs,float rightvs) {
		Message msg=new Message();
		msg.what=stateVs;
		Bundle bundle=new Bundle();
		bundle.putFloat(lbcVs, carVs);
		bundle.putFloat(lBC_LEFTVS, ledtvs);
		bundle.putFloat(lBC_RIGHTVS, rightvs);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Negative only when the high byte has its top bit set and the low byte is nonzero.
	 */
	boolean isNegative(byte a ,byte b){
		if((a&0xff)>=0x80&&(b&0xff)>0){
			return true;
		}else{
			return false;
		}
	}
	
	// Checksum: low byte of the sum of all bytes except the last one
	boolean getCrc(byte[] data){
		int crc = 0;
		for (int i = 0; i < data.length-1; i++) {
			crc += (data[i] & 0xff);
		}
		Log.i("textrrrrr", "crc="+(crc%256&0xff));
		// Example: bytes 0x0D 0x01 0x05 sum to 19, so the last byte must be 0x13. A one-byte
		// packet compares 0 with that byte.
		if((crc%256&0xff)==(data[data.length-1]&0xff)){
			return true;
		}
		return false;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	/**
	 * Unbinding releases the GATT connection.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}
	 
	/**
	 * The manager is cached after the first success, but the adapter is looked up again on every
	 * call.
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}
	
	/**
	 * Set true by any connection state change; callers can clear it with setCallback and later
	 * check whether a callback has arrived.
	 */
	protected boolean isCallback;
	/**
	 * Resets the retry counter, closes any earlier GATT, then opens a new one without auto-connect
	 * and refreshes its service cache. It returns true once the address is accepted even if
	 * connectGatt gave null or threw, so the real outcome only arrives through the callback.
	 */
	public boolean connect(final String address) {
		cout=0;
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG,"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		Log.i("mBluetoothDeviceAddress", "mBluetoothDeviceAddress="+address);
		final BluetoothDevice device = mBluetoothAdapter	.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		close();
		if (mBluetoothGatt == null) {
			try {
				mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
				if(mBluetoothGatt!=null){
					refreshDeviceCache(mBluetoothGatt);
				}
				Log.d(TAG, "Trying to create a new connection.mBluetoothGatt="+mBluetoothGatt);
				System.out.println("device.getBondState=="+device.getBondState());
			} catch (IllegalArgumentException argumentException) {
				Log.d(TAG, "argumentException="+argumentException.toString());
			}
		}
		foregroundaddres = address;
		return true;
	}
	
	/**
	 * Calls connectGatt by reflection with TRANSPORT_LE; any reflection failure is swallowed and
	 * null is returned.
	 */
	BluetoothGatt getGatt(BluetoothDevice device){
		BluetoothGatt connectGatt = null;
		Method connectGattMethod;
		   try {
			   connectGattMethod = device.getClass().getMethod("connectGatt", Context.class, boolean.class,BluetoothGattCallback.class, int.class);
		    try {
				connectGatt = (BluetoothGatt) connectGattMethod.invoke(device, this, false, mGattCallback,BluetoothDevice.TRANSPORT_LE);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			}
		   } catch (NoSuchMethodException e) {
		}
		return connectGatt;
	}
	
	public boolean isCallback() {
		return isCallback;
	}

	public void setCallback(boolean isCallback) {
		this.isCallback = isCallback;
	}

	/**
	 * Only asks the GATT to disconnect; the resulting STATE_DISCONNECTED callback is what saves
	 * the location and closes.
	 */
	public void disconnect() {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.disconnect();	
	}
	
	/**
	 * After this, mBluetoothGatt is null, so read, write and notification calls return early until
	 * connect runs again.
	 */
	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();		
			refreshDeviceCache(mBluetoothGatt);
			mBluetoothGatt = null;
		}
	}
	
	/**
	 * The read result arrives in onCharacteristicRead, which does nothing with it here.
	 */
	@SuppressLint("NewApi")public void readCharacteristic(UUID service_UUID,UUID characteristic_UUID) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		if (mBluetoothGatt == null||service_UUID==null||characteristic_UUID==null) {  return; }
		BluetoothGattService service = mBluetoothGatt.getService(service_UUID);
		if (service == null||mBluetoothGatt == null||service_UUID==null||characteristic_UUID==null) { return; }
		Log.i("setCharacteristicNotification", "setCharacteristicNotification");
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristic_UUID);
		if (characteristic == null||mBluetoothGatt == null||service_UUID==null||characteristic_UUID==null) { return; }
		mBluetoothGatt.readCharacteristic(characteristic);
	}	
	
	/**
	 * Enables or disables notification locally, then writes the matching value to the given
	 * descriptor. The 200 ms sleep blocks the calling thread, and mBluetoothGatt is checked again
	 * afterwards because close() can null it in between.
	 */
	public void setCharacteristicNotification(boolean enable,UUID service_UUID,UUID characteristic_UUID,UUID descriptor_UUID) {
		if (mBluetoothGatt == null||service_UUID==null||characteristic_UUID==null) {  return; }
		BluetoothGattService service = mBluetoothGatt.getService(service_UUID);
		if (service == null||mBluetoothGatt == null||service_UUID==null||characteristic_UUID==null) { return; }
		Log.i("setCharacteristicNotification", "setCharacteristicNotification");
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristic_UUID);
		if (characteristic == null||mBluetoothGatt == null||service_UUID==null||characteristic_UUID==null) { return; }
		mBluetoothGatt.setCharacteristicNotification(characteristic, enable);
			BluetoothGattDescriptor descriptor=characteristic.getDescriptor(descriptor_UUID);
			if (descriptor==null||mBluetoothGatt == null||service_UUID==null||characteristic_UUID==null) {  return; }
			if(enable){
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}else{
				descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			}
			SystemClock.sleep(200);
			if (mBluetoothGatt == null||service_UUID==null||characteristic_UUID==null) {  return; }
			mBluetoothGatt.writeDescriptor(descriptor);
		
	}
	
	/**
	 * True only means the characteristic was found and a write was issued; the boolean from
	 * writeCharacteristic is not checked, and the outcome arrives in onCharacteristicWrite.
	 */
	@SuppressWarnings("deprecation")
	public boolean writeCharacteristic(byte[] value,UUID service_UUID,UUID characteristic_UUID) {
		if (mBluetoothGatt == null||service_UUID==null||characteristic_UUID==null) {  return false; }
		BluetoothGattService service = mBluetoothGatt.getService(service_UUID);
		if (service == null||mBluetoothGatt == null||service_UUID==null||characteristic_UUID==null) { return false; }
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristic_UUID);
		if (characteristic == null||mBluetoothGatt == null||service_UUID==null||characteristic_UUID==null) { return false; }
		characteristic.setValue(value);
		mBluetoothGatt.writeCharacteristic(characteristic);
		return true;
	}
	
	/**
	 * The RSSI value arrives in onReadRemoteRssi, which only logs the status.
	 */
	@TargetApi(18)
	public void readRssi() {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.readRemoteRssi();
	}
	
	/**
	 * Posts a bare what code with no Bundle.
	 */
	void setfw(int what){
		Message msg=new Message();
		msg.what=what;
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	void setMessage(int what,String key,String value){
		Message msg=new Message();
		msg.what=what;
		Bundle bundle=new Bundle();
		bundle.putString(key, value);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Unlike the other senders it uses Message.obtain with the handler as target and builds
	 * nothing when the handler is null; its literal key has the same text as lBC_STATE.
	 */
	void setMessage(int what, String state) {
		if (handler != null) {
			Message msg = Message.obtain(handler, what);
			Bundle data = new Bundle();
			data.putString("lBC_STATE", state);
			msg.setData(data);
			msg.sendToTarget();
		}
	}
	

	/**
	 * Int payload overload, used for mode and car-state values.
	 */
	void sendCmd(int cmd,String lbcmodestate,int lbcmode){
		Message msg=new Message();
		msg.what=cmd;
		Bundle bundle=new Bundle();
		bundle.putInt(lbcmodestate, lbcmode);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}	
	}
	
	void sendGyro(int cmd, String keyX, float angleX,String keyY, float angleY,String keyZ, float angleZ){
		Message msg=new Message();
		msg.what=cmd;	
		Bundle bundle=new Bundle();
		bundle.putFloat(keyX, angleX);
		bundle.putFloat(keyY, angleY);
		bundle.putFloat(keyZ, angleZ);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	void sendBattery(int cmd, String batteryKey, float batteryValue,String voltageKey,float voltageValue){
		Message msg=new Message();
		msg.what=cmd;	
		Bundle bundle=new Bundle();
		bundle.putFloat(batteryKey, batteryValue);
		bundle.putFloat(voltageKey, voltageValue);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	void sendSpeedZero(int cmd, String zeroKey, float zeroValue){
		Message msg=new Message();
		msg.what=cmd;	
		Bundle bundle=new Bundle();
		bundle.putFloat(zeroKey, zeroValue);
		msg.setData(bundle);
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	 /**
	  * Compares byte by byte; different lengths give false, two empty arrays give true.
	  */
	 boolean isEq(byte[] dst,byte[] crcdst) {
			if(dst.length==crcdst.length){
				for (int i = 0; i < crcdst.length; i++) {
					if(dst[i]!=crcdst[i]){
						return false;
					}
				}
			}else{
				return false;
			}
			return true;
		}
	 
	// Calls the hidden BluetoothGatt.refresh() to clear the cached services
	private boolean refreshDeviceCache(BluetoothGatt paramBluetoothGatt) {
		      boolean bool=false;
			  BluetoothGatt localBluetoothGatt = paramBluetoothGatt;
			  try{
					Method localMethod = localBluetoothGatt.getClass().getMethod("refresh", new Class[0]);
					if (localMethod != null){
			          // Returns true only when the reflected refresh returns true; any exception
			          // gives false.
			          bool = ((Boolean)localMethod.invoke(localBluetoothGatt,new Object[0])).booleanValue();
					  }
			  }catch (Exception localException){
		          Log.e(TAG, "An exception occured while refreshing device");
		      }
		    return bool;
	}

	/**
	 * Posted when the full-zero timeout flag is still armed as a 'C' arrives.
	 */
	public void setFullZeroTimeOut() {
		Message msg=new Message();
		msg.what=FW_FULLZEROTIMEOUT;
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}

	public void setFwFirstTimeOut() {
		Message msg=new Message();
		msg.what=FW_FIRSTTIMEOUT;
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}

	public void setFwMainTimeOut() {
		Message msg=new Message();
		msg.what=FW_MAINTIMEOUT;
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}

	/**
	 * Flag setters are public so the update driver can arm phases such as setMainEnd, setFwEnd and
	 * setFirstMain that dataanalyzer only reads.
	 */
	public void setFullZeroTimeOut(boolean b) {
		isFullZeroTimeOut=b;
	}
	public boolean isFullZeroTimeOut() {
		return isFullZeroTimeOut;
	}
	public void setFirstmainTimeOut(boolean b) {
		isFirstTimeOut=b;
	}
	public boolean isFirstTimeOut() {
		return isFirstTimeOut;
	}
	public void setMainTimeOut(boolean b) {
		isMainTimeOut=b;
	}
	private boolean isMainTimeOut() {
		return isMainTimeOut;
	}
	public void setFwEnd(boolean b) {
		isFwEnd=b;
	}
	public boolean isFwEnd() {
		return isFwEnd;
	}
	public void setMainEnd(boolean b) {
		isMainEnd=b;
	}
	public boolean isMainEnd() {
		return isMainEnd;
	}
	public void setFirstMain(boolean b) {
		isFirstMain=b;
	}
	public boolean isFirstMain() {
		return isFirstMain;
	}
	public void setFwWait(boolean b) {
		isFwWait=b;
	}
	public boolean isFwWait() {
		return isFwWait;
	}
	public void setBinName(boolean b) {
		isBinName=b;
	}
	private boolean isBinName() {
		return isBinName;
	}
	/**
	 * Posted when a multi-byte packet with a 0x18 byte aborts the update.
	 */
	private void sendFwError() {
		Message msg=new Message();
		msg.what=FW_ERROR;
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	private void sendFwEnd() {
		Message msg=new Message();
		msg.what=FW_END;
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	private void sendFullZero() {
		Message msg=new Message();
		msg.what=FW_FULLZERO;
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	private void sendMainProgress() {
		Message msg=new Message();
		msg.what=FW_MAINPROGRESS;
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	private void sendFirstmain() {
		Message msg=new Message();
		msg.what=FW_FIRSTMAIN;
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	/**
	 * Step one of the handshake: asks the receiver to supply the bin name, after which it must
	 * call setBinName(true).
	 */
	private void sendRequestBinName() {
		Message msg=new Message();
		msg.what=FW_NAME;
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
	
	// True if the packet contains a CAN (0x18) byte
	boolean containsCan(byte[] dst) {
		boolean isExit=false;
		for (int i = 0; i < dst.length; i++) {
			if((dst[i]&0xff)==0x18){
				isExit=true;
				break;
			}
		}
		return isExit;
	}
	
	/**
	 * Limits the status-129 reconnect to one scheduling per service object.
	 */
	protected boolean isService=false;
	
	/**
	 * Last address accepted by connect.
	 */
	private String foregroundaddres="";
	
	/**
	 * Haversine with atan2 and a radius of 6371000 m; distance returns metres.
	 */
	public static class LocationUtils {
		public static final float METERS_PER_SECOND_TO_MILES_PER_HOUR = 2.23694f;
		public static double distance(BDLocation lastLocation, BDLocation currenLocation){
			int R=6371000;
			Double dLat=toRad(currenLocation.getLatitude() - lastLocation.getLatitude());
			Double dLon=toRad(currenLocation.getLongitude()- lastLocation.getLongitude());
			Double lat1=toRad(lastLocation.getLatitude());
			Double lat2=toRad(currenLocation.getLatitude());
			Double a=Math.sin(dLat/2)*Math.sin(dLat/2)+Math.sin(dLon/2)*Math.sin(dLon/2)*Math.cos(lat1)*Math.cos(lat2);
			Double c=2*Math.atan2(Math.sqrt(a),Math.sqrt(1-a));
			return R*c;
		}
		
		private static double toRad(Double d) {
			return d*Math.PI/180;
		}
	}
	
	public void setWatcher(ConcreteWatched watched) {
		this.watched = watched;
	}
	
	/**
	 * gps2m gives metres and the fix gap gives seconds, so results/seconds is m/s and ×3.6 gives
	 * km/h: 111.3195 m over 10 s gives about 40.08. Equal timestamps return 0.
	 */
	public double speed(BDLocation lastLocation, BDLocation currentLocation) {
		float results= (float) gps2m(lastLocation.getLatitude(), lastLocation.getLongitude(), currentLocation.getLatitude(),currentLocation.getLongitude());
		Long diffns=twotime-onetime;
		double seconds=diffns/(Math.pow(10, 9));
		double speedMph = 0;
		if(seconds!=0){
			speedMph = results/seconds*3.6;
			Log.i("speed", lastLocation.getLatitude()+"---"+lastLocation.getLongitude()+"---"+currentLocation.getLatitude()+"---"+currentLocation.getLongitude()+"--speedMph--"+speedMph);
		}
		return speedMph;
    }
	
	private void broadcastUpdate(final String action,final int rssi) {
		new Intent(action);
	}
	
    /**
     * Broadcasts an Intent that carries only the action.
     */
    private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}
}

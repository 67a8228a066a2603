/*
 * At startup, reads the display metrics into static scale fields that the two static sizing
 * helpers use, chooses a storage root for SDPATH, fills the UserInfo statics with network type,
 * app version, IMEI, model and a timestamp, and loads a certificate asset into XutilManager. It
 * also keeps a static, insertion-ordered set of activities that screens register so they can later
 * be finished together. The balance and flag fields are per-process state held for the app's
 * lifetime. The sizing helpers depend on onCreate having run, since lbcscale starts at 0.
 */
package com.prilavia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.prilavia.Observer.ConcreteWatched;
import com.prilavia.Observer.DataNotifyWatched;
import com.prilavia.location.BaiDuGpsSpeed;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.util.SDPATH;
import com.prilavia.util.SDPermission;
import com.prilavia.util.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public class LbcApplication extends Application {
	public BaiDuGpsSpeed baiDuGpsSpeed;//获取百度地图速度
	public ConcreteWatched concreteWatched;
	public DataNotifyWatched dataNotifyWatched;
	public long errorTime = 0;

	// 存储余额
	private String strMoney = "0.00 元";
	// 判断是否设置了余额
	private boolean ifSetMoney = false;
	// 判断是否发送了小黄车
	private boolean ifSendCar = false;

	/**
	 * These defaults apply only until initAppData overwrites them in onCreate.
	 */
	public static float screenDensityDpiRadio = 1.0F;
	public static int screenDensityDpi = 160;
	public static int screenHeight = 800;
	public static int screenWidth = 480;
	public static int DIALOG_SCREENWIDTH = 0;
	/**
	 * Shared by every activity that registers; finishActivity walks it in registration order.
	 */
	public static Set<Activity> activityList = new LinkedHashSet<Activity>();
	/**
	 * Holds the raw densityDpi as a float so the division that computes lbcscale is a float
	 * division.
	 */
	public static float CURRENT_DENSITY ;
	public static float CURRENT_SCREEN_WIDTH;
	public static float CURRENT_SCREEN_HEIGHT;
	/**
	 * Reference dpi: a screen at exactly this density gets an lbcscale of 1.0.
	 */
	private static final int BASE_SCREEN_DIP = 640;
	/**
	 * Zero until onCreate runs, so before then the width helper returns 0 and the text helper
	 * returns paramInt - 5.
	 */
	public static float lbcscale;
	public static int densityDpi;
	public static float density;

	/**
	 * Scales a design value by lbcscale and truncates; at 480 dpi lbcscale is 0.75, so 100 becomes
	 * 75.
	 */
	public static int getHeightOrWidthByBaseValue(int paramInt) {
		return (int) (paramInt * lbcscale);
	}

	/**
	 * Adds 5 per unit of scale deviation instead of multiplying: at lbcscale 0.75, 20 gives 20 -
	 * 1.25 = 18.75, truncated to 18; at 1.5 it gives 22.
	 */
	public static int getTextSizeByBaseValue(int paramInt) {
		return (int) (paramInt + (5 * (lbcscale - 1)));
	}

	DisplayMetrics metric;//屏幕相关参数

	@Override
	public void onCreate() {
		super.onCreate();
		metric=new DisplayMetrics();
		metric=getApplicationContext().getResources().getDisplayMetrics();
		CURRENT_SCREEN_WIDTH=metric.widthPixels;
		CURRENT_SCREEN_HEIGHT=metric.heightPixels;
		concreteWatched=new ConcreteWatched();
		dataNotifyWatched = new DataNotifyWatched();
		/**---屏幕分辩率**/
		density = metric.density;
		CURRENT_DENSITY=metric.densityDpi;
		// For example 480 / 640 = 0.75; densities above 640 dpi give a scale above 1.
		lbcscale = CURRENT_DENSITY / BASE_SCREEN_DIP;
		// Leaves 100 scaled pixels of margin: a 1080-pixel-wide screen at 480 dpi gets 1080 - 75 =
		// 1005.
		DIALOG_SCREENWIDTH=(int) (CURRENT_SCREEN_WIDTH-(100*lbcscale));


		//定义SD卡的路径
		SDPATH.sdcardExit = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		SDPATH.sdCardPer = SDPermission.checkFsWritable();
		// When media is mounted, the root is a NoteBikeTool folder on external storage ending in a
		// separator; otherwise it is the cache dir, whose path has no trailing separator.
		if (SDPATH.sdcardExit) {
			Log.i("finnnnnnnn","66666666666");
			SDPATH.SD_PATH = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "NoteBikeTool" + File.separator;
			File file = new File(SDPATH.SD_PATH);
			if (!file.exists()) {
				file.mkdirs();
				Log.i("finnnnnnnn",file.getAbsolutePath());
			}

		} else {
			SDPATH.SD_PATH = getCacheDir().toString();
		}
		// Runs before any activity is created, so UserInfo is already filled when screens build
		// their requests.
		getInfo();
		initAppData();

		// A missing or unreadable nb.cer asset only prints the stack trace; startup goes on
		// without setCertificates being called.
		try {
			XutilManager.getInstance().setCertificates(getAssets().open("nb.cer"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// String.valueOf turns a null result from getDeviceInfo into the text null.
		Log.i("getDeviceInfo",String.valueOf(getDeviceInfo(this)));
		super.onCreate();
	}
	public String getStrMoney() {
		return strMoney;
	}

	public void setStrMoney(String strMoney) {
		this.strMoney = strMoney;
	}

	public boolean isIfSetMoney() {
		return ifSetMoney;
	}

	public void setIfSetMoney(boolean ifSetMoney) {
		this.ifSetMoney = ifSetMoney;
	}

	public boolean isIfSendCar() {
		return ifSendCar;
	}

	public void setIfSendCar(boolean ifSendCar) {
		this.ifSendCar = ifSendCar;
	}

	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		// Stays null when the package lookup throws, so UserInfo.cVersion can end up null.
		String version = null;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	/**
	 * Fills the older static screen fields; screenDensityDpiRadio gets the scale factor (such as
	 * 3.0), unlike CURRENT_DENSITY, which holds the dpi.
	 */
	private void initAppData() {
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		screenWidth = localDisplayMetrics.widthPixels;
		screenHeight = localDisplayMetrics.heightPixels;
		screenDensityDpi = localDisplayMetrics.densityDpi;
		screenDensityDpiRadio = localDisplayMetrics.density;
	}
	public static void addActivity(Activity activity) {
		// The contains check makes a repeat registration a no-op.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}
	public static void remove(Activity activity) {
		// Breaking right after the removal keeps the loop from advancing an iterator over a
		// changed set, which would throw ConcurrentModificationException.
		for(Activity activity1:activityList){
			if(activity1.equals(activity)){
				activityList.remove(activity1);
				break;
			}
		}
	}
	/**
	 * Finishes each registered activity but leaves it in the set; entries leave only through
	 * remove.
	 */
	public static void finishActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}
/**
 * 获取设备信息
 */
	public static String getDeviceInfo(Context context){
		try {
			JSONObject json = new JSONObject();
			// Any exception, such as a SecurityException when the phone-state permission is
			// missing, makes the method return null.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			// The device id falls back from the telephony id to the MAC address and then to
			// ANDROID_ID, taking the first non-empty one; the MAC is also sent under its own key.
			if( TextUtils.isEmpty(device_id) ){
				device_id = mac;
			}

			if( TextUtils.isEmpty(device_id) ){
				device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	public void getInfo() {
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		// Only mobile and Wi-Fi connections set networkType; no active network, other connection
		// types and unlisted mobile subtypes leave the earlier value.
		if (mNetworkInfo != null) {
			switch (mNetworkInfo.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
					Log.i("networktype", "getTypeName=" + mNetworkInfo.getTypeName());
					switch (mNetworkInfo.getSubtype()) {
						// UMTS, EVDO, HSPA-family and eHRPD give 2, as do 1xRTT, iDEN, LTE and
						// UNKNOWN below; GPRS gives 3 and EDGE gives 4.
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							UserInfo.networkType = String.valueOf(2);
							break;
						case TelephonyManager.NETWORK_TYPE_GPRS:
							Log.i("networktype", "getSubtype=" + mNetworkInfo.getSubtypeName());
							UserInfo.networkType = String.valueOf(3);
							break;
						case TelephonyManager.NETWORK_TYPE_EDGE:
							Log.i("networktype", "getSubtype=" + mNetworkInfo.getSubtypeName());
							UserInfo.networkType = String.valueOf(4);
							break;
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:
						case TelephonyManager.NETWORK_TYPE_LTE:
						case TelephonyManager.NETWORK_TYPE_UNKNOWN:
							UserInfo.networkType = String.valueOf(2);
							break;
						default:
							break;
					}
					break;
				case ConnectivityManager.TYPE_WIFI:
					Log.i("networktype", "getTypeName=" + mNetworkInfo.getTypeName());
					UserInfo.networkType = String.valueOf(1);
					break;
			}
		}
		UserInfo.cVersion = getVersion();
		try {
			// A SecurityException leaves UserInfo.imei at its earlier value.
			UserInfo.imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		UserInfo.Platform = "1";
		UserInfo.Platform = "android";
		UserInfo.Deviceid = Build.MODEL;
		// Taken once at startup, not refreshed per request.
		UserInfo.Timestamp = String.valueOf(System.currentTimeMillis());
		UserInfo.user_agent = "lbc-apk";
	}

}

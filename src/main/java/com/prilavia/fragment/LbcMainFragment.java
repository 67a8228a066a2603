/*
 * Runs the main control screen for a Bluetooth LE vehicle: a start button with a frame animation,
 * a lock icon, a pairing button, a navigation button and weather readouts. The host activity is
 * cast to OnCloseDrawListener in onAttach and to OnControlLister at each command, so it must
 * implement both. Commands go out through OnControlLister.writeCharacteristic, and the host calls
 * back into setWeather, onConnected, disConnected, onLockstate and onLockVisible. A scan result
 * (SCANCODE) starts a connect plus a 500 ms polling timer that disconnects if onConnected has not
 * arrived within 15 s. Behaviour also depends on the shared statics LbcMainActivity.isControl,
 * utils.model, Constant.ver and the tag on lockstate.
 */
package com.prilavia.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brataro.common.utils.PreferencesUtils;
import com.tallalix.zxing.utils.BeepManager;
import com.prilavia.LbcApplication;
import com.prilavia.LbcMainActivity;
import com.prilavia.LbcNaviActivity;
import com.prilavia.LbcRiskWarningsActivity;
import com.prilavia.LbcScanActivity;
import com.prilavia.R;
import com.prilavia.WeatherInterface;
import com.prilavia.bean.Weather;
import com.prilavia.constant.Constant;
import com.prilavia.interfer.OnCloseDrawListener;
import com.prilavia.interfer.OnConectestateListener;
import com.prilavia.interfer.OnControlLister;
import com.prilavia.lbcenum.Model;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.service.BluetoothLeService;
import com.prilavia.util.Config;
import com.prilavia.util.UserInfo;
import com.prilavia.util.utils;
import com.prilavia.view.SceneAnimation;
import com.prilavia.view.ToastCommom;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LbcMainFragment extends Fragment implements View.OnLongClickListener,SceneAnimation.OnProcessListener,View.OnClickListener,WeatherInterface,ZxingScanDialog.IPicModeSelectListener,View.OnTouchListener,OnConectestateListener{
	/**
	 * Prefix for the utils.logcat messages written by the start-button listener.
	 */
	public String TAG = LbcMainFragment.class.getName();
	/**
	 * Reloaded from preferences for the stored address on every start-button press; the model
	 * switches below read utils.model, not this field.
	 */
	public Model model;
	private ImageButton animabt;
	private Button lbc_shop;
	private SceneAnimation animation;
	private Context context;
	private ToastCommom toastCommom;
	private LbcPrefence lbcPrefence;
	private Button lbc_menu;
	private ImageView lockstate;
	private ImageView lbc_pairbt;
	private LinearLayout lbcbtt;
	/**
	 * Set true by onConnected and false by disConnected; the timer task reads it on the Timer
	 * thread to decide whether the connect attempt timed out.
	 */
	private boolean isConnected;
	private ConnectDialog connectDialog;
	private Timer stateTimer;
	private TimerTask stateTask;
	/**
	 * Uptime in ms when a connect attempt began; the timer task measures elapsed time from here.
	 */
	private long startCheckTime;
	/**
	 * 15 * 1000 = 15000 ms. With the 500 ms period, a connect started at uptime 100000 times out
	 * at the first tick at or after 115000 if onConnected has not run by then.
	 */
	private static final int GATT_WAIT_TIME_MS = 15*1000;
	private String config_url;
	private BeepManager beepManager;
	/**
	 * Request code for LbcScanActivity; its RESULT_OK starts the connect sequence in
	 * onActivityResult.
	 */
	public static final int SCANCODE = 1110;
	public static final int DISPLAYRE_REQUESTCODE = 1001;
	/**
	 * Request code for LbcRiskWarningsActivity; its RESULT_OK re-runs onConnected if control is
	 * still active.
	 */
	public static final int RISKWARNINGSCODE = 1119;
	private ImageView weathericon;
	private TextView tmp;
	private TextView tmp1;
	private TextView tmp2;
	private TextView time1;
	private TextView time2;
	private LinearLayout weathlayout;
	/**
	 * Drawable ids copied from R.array.weathericonstate. Entry i belongs to weatherstate string i,
	 * and index 51 is the fallback, so the array needs at least 52 entries.
	 */
	private int [] resIds;
	/**
	 * Tag values that onLockstate puts on lockstate; onClick and the start-button listener compare
	 * the tag against them to choose the action.
	 */
	public static final String CAR_LOCK = "Lock";
	public static final String CAR_UNLOCK = "unLock";
	private OnCloseDrawListener onCloseDrawListener;
	protected int lbcheight;
	protected int lbc_pairbtheight;
	/**
	 * Base value that LbcApplication.getHeightOrWidthByBaseValue scales into the start button's
	 * top margin in pixels.
	 */
	private static final int START_BUTTON_MARGIN_TOP = 300;
	/**
	 * Public static flag set true when a pairing-button press tears down an active control
	 * connection; this class never reads it.
	 */
	public static boolean isAutoDisconnected = false;	
	/**
	 * Opens the risk-warning page. NB models get title 0 of warntitle with Config.warn_NB, while
	 * AK and XQ get title 1 with Config.warn_HU. For any other or null model no title is added and
	 * config_url keeps its previous value, which is null if never set. The result comes back under
	 * RISKWARNINGSCODE.
	 */
	private void showLbcRiskWarningsActivity(){
		Intent intent = new Intent(getActivity(),LbcRiskWarningsActivity.class);
		if (utils.model != null) {
			intent.putExtra("model", utils.model);
		}
		if (utils.model != null) {
			switch (utils.model) {
			case MODEL_NB:
				intent.putExtra("title", getResources().getStringArray(R.array.warntitle)[0]);
				config_url = Config.warn_NB;
				break;
			case MODEL_AK:
			case MODEL_XQ:
				intent.putExtra("title", getResources().getStringArray(R.array.warntitle)[1]);
				config_url = Config.warn_HU;
				break;
			default:
				break;
			}		
		}
		intent.putExtra("url", config_url);
		// Passed to the warning page as false on every call from here.
		intent.putExtra("showBtn", false);
		startActivityForResult(intent,RISKWARNINGSCODE);
	}
	int getWeahherIcon(String weather){
		return lbc_pairbtheight;

	}
	/**
	 * Caches the context and registers this fragment as the host's weather and connection-state
	 * receiver. Those callbacks touch views found in onCreateView, so the host should call them
	 * only after the view exists.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		onCloseDrawListener = (OnCloseDrawListener) context;
		onCloseDrawListener.setOnWeather(this);
		onCloseDrawListener.setOnConnectState(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The toast helper, preference wrapper and beep manager are all created again each time
		// the view is built.
		toastCommom = ToastCommom.createToastConfig();
		lbcPrefence = new LbcPrefence(getActivity());
		beepManager = new BeepManager(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.lbc_main_fragment, null);
		animabt = (ImageButton) view.findViewById(R.id.lbc_animabt);
		// The start button reacts to raw touch events through OnAnimaitListener rather than to
		// clicks.
		animabt.setOnTouchListener(new OnAnimaitListener());
		lockstate = (ImageView) view.findViewById(R.id.lockstate);
		lockstate.setOnClickListener(this);
		{
			// Scales the fixed base margin to the screen and changes only the top margin, keeping
			// the other three margins from the layout.
			int magin_top = LbcApplication.getHeightOrWidthByBaseValue(START_BUTTON_MARGIN_TOP);
			RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) animabt.getLayoutParams();
			ll.setMargins(ll.leftMargin, magin_top, ll.rightMargin, ll.bottomMargin);
			animabt.setLayoutParams(ll);
			
		}
		
		lbc_shop = (Button) view.findViewById(R.id.lbc_shop);
		lbc_shop.setOnClickListener(this);
		lbc_menu = (Button) view.findViewById(R.id.lbc_menu);
		lbc_menu.setOnClickListener(this);
		lbc_pairbt = (ImageView) view.findViewById(R.id.lbc_pairbt);
		lbcbtt = (LinearLayout) view.findViewById(R.id.lbcbtt);
		// The pairing button uses this fragment's onTouch, so a press and its release do different
		// things.
		lbc_pairbt.setOnTouchListener(this);
		weathericon = (ImageView) view.findViewById(R.id.weathericon);
		tmp = (TextView) view.findViewById(R.id.tmp);
		tmp1 = (TextView) view.findViewById(R.id.tmp1);
		tmp2 = (TextView) view.findViewById(R.id.tmp2);
		time1 = (TextView) view.findViewById(R.id.time1);
		time2 = (TextView) view.findViewById(R.id.time2);

		weathlayout = (LinearLayout) view.findViewById(R.id.weathlayout);
		// Copies the resource ids out of the TypedArray so the array can be recycled straight
		// away; an entry that is not a resource yields 0.
		TypedArray a = getResources().obtainTypedArray(R.array.weathericonstate);
		int len = a.length();
		resIds = new int[len];
		for (int i = 0; i < len; i++) {
			resIds[i] = a.getResourceId(i, 0);
		}  
		a.recycle();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page timer for this screen; onPause ends it.
		MobclickAgent.onPageStart("LbcMainFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcMainFragment");
	}
	@Override
	public boolean onLongClick(View v) {
		// Consumes long clicks and does nothing else.
		return true;
	}
	@Override
	public void onAnimationStart() {
		animabt.setImageResource(R.drawable.h_ks_pressed);
		animabt.setEnabled(false);
	}
	@Override
	public void onAnimationEnd() {
		animabt.setImageResource(R.drawable.h_ks_normal);
		animabt.setEnabled(true);
		((OnControlLister)getActivity()).writeCharacteristic(Constant.B_CAR_OPEN, BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
		SystemClock.sleep(200);
		((OnControlLister)getActivity()).onDisScreen();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (animation !=null) {
			animation.stopAnimation();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lbc_menu:
			// Cancels any pending connect timeout before the host closes the drawer.
			stopStateTime();
			onCloseDrawListener.closeDraw();
			break;
		case R.id.lbc_shop:
			// Opens navigation to the last saved location. A map missing "lat" or "lng", or
			// holding a value that is not a number, makes Double.valueOf throw.
			Intent intent = new Intent(getActivity(),LbcNaviActivity.class);
			Map<String, String> maps = lbcPrefence.getLocation();
			if (maps != null) {
				double lat = Double.valueOf(maps.get("lat"));
				double lng = Double.valueOf(maps.get("lng"));
				Log.i("lbc_shop", lat+"---"+lng);				
				intent.putExtra("LAT", lat);
				intent.putExtra("LNG", lng);
				startActivity(intent);
			} else {
				// A null location map only shows a "no record" toast, and no activity starts.
				toastCommom.ToastShow(context, null, "无记录");
			}
			break;
		case R.id.lockstate:
			// Without control, a tap opens the scanner. With control, firmware below 1.06 gets an
			// upgrade dialog, and otherwise a lock or unlock write is followed by a read request.
			if (LbcMainActivity.isControl) {
				if (Constant.ver < 1.06F) {
					ZxingScanDialog dialog = ZxingScanDialog.newInstance("请先升级最新版本固件，谢谢");
					dialog.setiPicModeSelectListener(this);
					dialog.show(getChildFragmentManager(),"ZxingScanDialog");
				}else {
					// The tag is null until onLockstate has run once, and toString would then
					// throw. Any tag other than the two constants sends no write, but the read
					// request still goes out.
					if (!TextUtils.isEmpty(lockstate.getTag().toString())) {
						// Both writes use the same header arguments. CAR_LOCK sends payload
						// {0xFF}, and CAR_UNLOCK sends a one-byte array left at 0.
						if (lockstate.getTag().toString().equals(CAR_LOCK)) {
							((OnControlLister)getActivity())
							.writeCharacteristic(Constant.writeQData
									(8, (byte)0x01, (byte)0x04,
											(byte)0x00, (byte)0x0A, new byte[]{(byte) 0xFF}), BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
						}else if(lockstate.getTag().toString().equals(CAR_UNLOCK)) {
							((OnControlLister)getActivity())
							.writeCharacteristic(Constant.writeQData
									(8, (byte)0x01, (byte)0x04,
											(byte)0x00, (byte)0x0A, new byte[1]), BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
						}
						// Sleeps 200 ms on the UI thread so the read request does not follow the
						// write immediately.
						SystemClock.sleep(200);
						((OnControlLister)getActivity()).writeCharacteristic
						(Constant.readQData(8, (byte)0x01, 
								(byte)0x03, 
								(byte)0x00, (byte)0x0A, (byte)0x01), BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);	
					}
				}
			}else {
				// Without an active control connection, tapping the lock icon starts scanning
				// instead.
				startActivityForResult(new Intent(getActivity(),LbcScanActivity.class), SCANCODE);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void setWeather(Weather weather) {
		if (weather.getWeather() != null) {
			if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[0])) {
				Log.i("temmmmm", "--------------------------"+weather.getWeather()+"");
				weathericon.setImageResource(resIds[0]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[1])) {
				weathericon.setImageResource(resIds[1]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[2])) {
				weathericon.setImageResource(resIds[2]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[3])) {
				weathericon.setImageResource(resIds[3]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[4])) {
				weathericon.setImageResource(resIds[4]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[5])) {
				weathericon.setImageResource(resIds[5]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[6])) {
				weathericon.setImageResource(resIds[6]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[7])) {
				weathericon.setImageResource(resIds[7]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[8])) {
				weathericon.setImageResource(resIds[8]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[9])) {
				weathericon.setImageResource(resIds[9]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[10])) {
				weathericon.setImageResource(resIds[10]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[11])) {
				weathericon.setImageResource(resIds[11]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[12])) {
				weathericon.setImageResource(resIds[12]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[13])) {
				weathericon.setImageResource(resIds[13]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[14])) {
				weathericon.setImageResource(resIds[14]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[15])) {
				weathericon.setImageResource(resIds[15]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[16])) {
				weathericon.setImageResource(resIds[16]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[17])) {
				weathericon.setImageResource(resIds[17]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[18])) {
				weathericon.setImageResource(resIds[18]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[19])) {
				weathericon.setImageResource(resIds[19]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[20])) {
				weathericon.setImageResource(resIds[20]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[21])) {
				weathericon.setImageResource(resIds[21]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[22])) {
				weathericon.setImageResource(resIds[22]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[23])) {
				weathericon.setImageResource(resIds[23]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[24])) {
				weathericon.setImageResource(resIds[24]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[25])) {
				weathericon.setImageResource(resIds[25]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[26])) {
				weathericon.setImageResource(resIds[26]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[27])) {
				weathericon.setImageResource(resIds[27]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[28])) {
				weathericon.setImageResource(resIds[28]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[29])) {
				weathericon.setImageResource(resIds[29]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[30])) {
				weathericon.setImageResource(resIds[30]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[31])) {
				weathericon.setImageResource(resIds[31]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[32])) {
				weathericon.setImageResource(resIds[32]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[33])) {
				weathericon.setImageResource(resIds[33]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[34])) {
				weathericon.setImageResource(resIds[34]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[35])) {
				weathericon.setImageResource(resIds[35]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[36])) {
				weathericon.setImageResource(resIds[36]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[37])) {
				weathericon.setImageResource(resIds[37]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[38])) {
				weathericon.setImageResource(resIds[38]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[39])) {
				weathericon.setImageResource(resIds[39]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[40])) {
				weathericon.setImageResource(resIds[40]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[41])) {
				weathericon.setImageResource(resIds[41]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[42])) {
				weathericon.setImageResource(resIds[42]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[43])) {
				weathericon.setImageResource(resIds[43]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[44])) {
				weathericon.setImageResource(resIds[44]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[45])) {
				weathericon.setImageResource(resIds[45]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[46])) {
				weathericon.setImageResource(resIds[46]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[47])) {
				weathericon.setImageResource(resIds[47]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[48])) {
				weathericon.setImageResource(resIds[48]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[49])) {
				weathericon.setImageResource(resIds[49]);
			}else if (weather.getWeather().equals(getActivity().getResources().getStringArray(R.array.weatherstate)[50])) {
				weathericon.setImageResource(resIds[50]);
			}else {
				weathericon.setImageResource(resIds[51]);
			}
		}
		// Each temperature is formatted through R.string.lbctemp. A null forecast entry leaves its
		// view untouched, while a null temperature inside an entry is formatted as an empty
		// string.
		if(weather.getTmp() != null){
			tmp.setText(String.format(getResources().getString(R.string.lbctemp),weather.getTmp()));			
		}
		if (weather.getTmp1() != null) {
			tmp1.setText(String.format(getResources().getString(R.string.lbctemp),weather.getTmp1().getTmp() != null?weather.getTmp1().getTmp():""));
			// The forecast labels are fixed at 3 and 6 hours later, whatever time the forecast
			// entry carries.
			time1.setText("3"+"小时后");
		}
		if (weather.getTmp2() != null) {
			tmp2.setText(String.format(getResources().getString(R.string.lbctemp),weather.getTmp2().getTmp()!= null?weather.getTmp2().getTmp():""));
			time2.setText("6"+"小时后");
		}
	}
	@Override
	public void onDialogCancle(ZxingScanDialog dialog) {
		// Dismisses with state loss allowed, so it does not throw if the state has already been
		// saved.
		dialog.dismissAllowingStateLoss();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
				if (LbcMainActivity.isControl) {
					LbcMainActivity.mBluetoothLeService.disconnect();
					isAutoDisconnected  = true;
				}
				lbc_pairbt.setImageResource(R.drawable.h_pd_press);
				((OnControlLister)getActivity()).onColse();
			break;
		case MotionEvent.ACTION_UP:
			lbc_pairbt.setImageResource(R.drawable.h_pd_normal);
			startActivityForResult(new Intent(getActivity(),LbcScanActivity.class), SCANCODE);
			break;
		}
		return true;
	}
	@Override
	public void onConnected() {
		Log.i("LbcMainFragment.SCANCODE:", "3");
		isConnected = true;
		stopStateTime();
		if (connectDialog != null) {
			connectDialog.dismissAllowingStateLoss();
		}
		lbc_pairbt.setImageResource(R.drawable.h_ypd_press);
		if (utils.model != null) {
			switch (utils.model) {
			case MODEL_NB:
				lockstate.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("LbcMainFragment.SCANCODE:", "requestCodepppppp="+requestCode);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RISKWARNINGSCODE:
				if (LbcMainActivity.isControl) {
					onConnected();
				}
				break;
			case SCANCODE:
				if (lbcPrefence.getAddress()!= null && !lbcPrefence.getAddress().equals("")) {
					if(lbcPrefence.getModel(lbcPrefence.getAddress()) != null){
						utils.model = lbcPrefence.getModel(lbcPrefence.getAddress());
						if (UserInfo.cars != null && UserInfo.cars.size() > 0) {
							for (int i = 0; i < UserInfo.cars.size(); i++) {
								if (UserInfo.cars.get(i) != null && UserInfo.cars.get(i).getBluetooth_mac() != null && BluetoothAdapter.checkBluetoothAddress(lbcPrefence.getAddress()) && UserInfo.cars.get(i).getBluetooth_mac().equals(lbcPrefence.getAddress())) {
									// The start time must be set before checkStateTime, or the
									// first tick would measure elapsed time from an older attempt.
									startCheckTime = SystemClock.uptimeMillis();	
									checkStateTime();
									connectDialog = ConnectDialog.newInstance("正在配对车辆");
									connectDialog.show(getChildFragmentManager(), "connectDialog");
									LbcMainActivity.mBluetoothLeService.connect(lbcPrefence.getAddress());
								}					
							}					
						}
					}
					
				}
				break;
			default:
				break;
			}
		}
		// The base class sees every result, including ones handled above or not OK.
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void disConnected() {
		stopStateTime();
		isConnected = false;
		if (connectDialog != null) {
			connectDialog.dismissAllowingStateLoss();
		}
		lbc_pairbt.setImageResource(R.drawable.h_pd_normal);
		LbcMainActivity.mBluetoothLeService.close();		
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	//***********************************检测线程
	private void checkStateTime(){
		if (stateTimer != null) {
			if (stateTask != null) {
				stateTask.cancel();
				stateTask = null;
			}
			stateTimer.cancel();
			stateTimer = null;
		}
		stateTask = new TimerTask() {
			@Override
			public void run() {
				// The task times out only when both conditions hold: at least 15000 ms have passed
				// and isConnected is still false.
				if (GATT_WAIT_TIME_MS <= SystemClock.uptimeMillis() - startCheckTime && !isConnected) {
					// If the service is null the timer is not stopped and the check repeats on the
					// next tick.
					if (LbcMainActivity.mBluetoothLeService != null) {
						LbcMainActivity.mBluetoothLeService.disconnect();
						Log.i("GATT_WAIT_TIME_MS", "GATT_WAIT_TIME_MS");
						// The task cancels its own Timer here; under Timer.cancel the current run
						// finishes and no later runs start.
						stopStateTime();
					}
				}
			}
		};
		stateTimer = new Timer();
		stateTimer.schedule(stateTask, 500, 500);
	}
	//停止计时器
	private void stopStateTime(){
		// Does nothing when no timer is active, so it can be called from several paths in a row.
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
	public void onLockstate(boolean isOpen) {
		if (!isOpen) {
			lockstate.setImageResource(R.drawable.car_lock);
			lockstate.setTag(CAR_LOCK);
		} else {
			lockstate.setImageResource(R.drawable.car_unlock);
			lockstate.setTag(CAR_UNLOCK);
		}
		Log.i("onLockstate", lockstate.getTag().toString());		
	}
	@Override
	public void onLockVisible(int visible) {
		Log.i("onLockVisible",visible+"");
		lockstate.setVisibility(visible);
		lbc_shop.setVisibility(visible);
	}
	/**
	 * Handles the start button. A press first cancels any connect timeout. Without control it
	 * opens the scanner. On first use ("isFirst" defaults to true) it beeps and shows the risk
	 * warnings. Otherwise it beeps, sends model-specific commands and starts the animation, whose
	 * end sends B_CAR_OPEN. A release re-enables the button and closes the beep manager.
	 */
	public class OnAnimaitListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				stopStateTime();
				model = lbcPrefence.getModel(lbcPrefence.getAddress());
				utils.logcat(TAG+":"+ "OnAnimaitListener--"+model+"LbcMainActivity.isControl"+LbcMainActivity.isControl+"animabt.setEnabled=" + animabt.isEnabled());
				if (!LbcMainActivity.isControl) {
					startActivityForResult(new Intent(getActivity(),LbcScanActivity.class), SCANCODE);
				} else {
					// The "isFirst" preference is not changed here, so the warnings keep showing
					// until it is set elsewhere.
					if (PreferencesUtils.getBoolean(getActivity(), "isFirst", true)) {
						beepManager.playBeepSoundAndVibrate(100);
						showLbcRiskWarningsActivity();
					}else {
						beepManager.playBeepSoundAndVibrate(100);
						// Blocks the UI thread for 400 ms after the beep before building commands.
						SystemClock.sleep(400);
						if (UserInfo.cars != null && UserInfo.cars.size() > 0) {
							for (int i = 0; i < UserInfo.cars.size(); i++ ) {
								if (UserInfo.cars.get(i) != null && UserInfo.cars.get(i).getBluetooth_mac() != null && BluetoothAdapter.checkBluetoothAddress(lbcPrefence.getAddress()) && UserInfo.cars.get(i).getBluetooth_mac().equals(lbcPrefence.getAddress())) {
									// With several matching cars the last match's mileage wins.
									Constant.jcmileag = UserInfo.cars.get(i).getMileage();
								}
							}
						}
						// A null utils.model stops here: no command is sent and no animation
						// starts.
						if (utils.model != null) {
							switch (utils.model) {
							case MODEL_NB:							
								((OnControlLister)getActivity()).writeCharacteristic(Constant.B_CAR_OPEN, BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
								SystemClock.sleep(200);
								break;
							case MODEL_AK:
							case MODEL_XQ:
								// AK and XQ below firmware 1.06, or locked while the host reports
								// the lock as visible, get a dialog instead, and returning early
								// skips the animation.
								if (Constant.ver < 1.06F) {
									ZxingScanDialog dialog = ZxingScanDialog.newInstance("请先升级最新版本固件，谢谢");
									dialog.setiPicModeSelectListener(LbcMainFragment.this);
									dialog.show(getChildFragmentManager(),"ZxingScanDialog");
									return false;
								} else {
									if (((OnControlLister)getActivity()).isLockVisible() && !TextUtils.isEmpty(lockstate.getTag().toString())) {
										if (lockstate.getTag().toString().equals(CAR_LOCK)) {
											ZxingScanDialog dialog = ZxingScanDialog.newInstance("请先解锁车辆");
											dialog.setiPicModeSelectListener(LbcMainFragment.this);
											dialog.show(getChildFragmentManager(),"ZxingScanDialog");
											return false;
										}										
									}
								}
								break;
							default:
								break;
							}
							Log.i("onLongClick", "onLongClick");
							// Disabled before starting so a second press cannot start another
							// animation; onAnimationEnd or a release re-enables it.
							animabt.setEnabled(false);
							// Frames come from pFrameRess, and this fragment receives the start
							// and end callbacks.
							animation = new SceneAnimation(animabt, pFrameRess, 100);
							animation.setOnProcessListener(LbcMainFragment.this);
							animation.startAnimation();
						}
					}

				}
				break;
			case MotionEvent.ACTION_UP:
				// Re-enables the button on release even while an animation is still running, so it
				// can be pressed again mid-animation.
				animabt.setEnabled(true);
				beepManager.close();
				utils.logcat(TAG+":"+ "OnAnimaitListener--"+"MotionEvent.ACTION_UP");
				break;

			default:
				break;
			}
			return false;
		}

	}
	//*******************************帧动画**************************//
	private int[] pFrameRess = {
			R.drawable.h_dx_normal,
			R.drawable.h_dx1_pressed,
			R.drawable.h_dx2_pressed,
			R.drawable.h_dx3_pressed,
			R.drawable.h_dx4_pressed,
			R.drawable.h_dx5_pressed,
			R.drawable.h_dx6_pressed,
			R.drawable.h_dx7_pressed,
			R.drawable.h_dx8_pressed,
			R.drawable.h_dx9_pressed,
			R.drawable.h_dx10_pressed,
			R.drawable.h_dx11_pressed,
			R.drawable.h_dx12_pressed,
			R.drawable.h_dx13_pressed,
			R.drawable.h_dx14_pressed,
			R.drawable.h_dx15_pressed,
			R.drawable.h_dx16_pressed,
			R.drawable.h_dx17_pressed,
			R.drawable.h_dx18_pressed,
			R.drawable.h_dx19_pressed,
			R.drawable.h_dx20_pressed,
			R.drawable.h_dx21_pressed,
			R.drawable.h_dx22_pressed,
			R.drawable.h_dx23_pressed,
			R.drawable.h_dx24_pressed
	};
}

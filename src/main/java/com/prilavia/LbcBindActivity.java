/*
 * Screen for binding a vehicle: it swaps a scan fragment and a manual-input fragment into
 * main_content and tracks the active one with two flags. When a fragment reports a product code
 * through setPassword, the code is stored and a ZxingScanDialog is shown whose text depends on the
 * active tab. Cancelling that dialog opens LbcActiviteActivity with the product code and the
 * Bluetooth address and model from the launching intent. It also registers this activity in
 * LbcApplication's set, so finishActivity can close it along with the others. Many interface
 * callbacks here are empty.
 */
package com.prilavia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.model.NaviLatLng;
import com.tallalix.zxing.decode.DecodeHandlerInterface;
import com.prilavia.fragment.Manual_InputFragement;
import com.prilavia.fragment.ZxingFragement;
import com.prilavia.fragment.ZxingScanDialog;
import com.prilavia.interfer.OnControlLister;
import com.prilavia.interfer.OnDialListener;
import com.prilavia.interfer.OnLevelListener;
import com.prilavia.interfer.ReadIDInter;
import com.prilavia.interfer.ResultListerner;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.service.BluetoothLeService;
import com.prilavia.util.Config;
import com.prilavia.util.utils;
import com.prilavia.view.FragmentPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LbcBindActivity extends LbcHeadLayoutActivity implements ReadIDInter, View.OnClickListener, OnControlLister, ZxingScanDialog.IPicModeSelectListener {
	/**
	 * Page list served by FragAdapter by position.
	 */
	private ArrayList<Fragment> items = new ArrayList<Fragment>();
	private ResultListerner resultListerner;
	private Button lbc_bind_zxing,lbc_bind_hand;
	/**
	 * fragment常用管理类
	 */
	private FragmentManager fragmentManager;
	/**
	 * Holds the fragment last built by getInstanceByIndex.
	 */
	private Fragment fragment;
	/**
	 * fragment显示、隐藏、跟新等操作
	 */
	private FragmentTransaction transaction;
	private FragmentPager viewpager;
	/**
	 * Returned by getID; starts empty rather than null.
	 */
	protected String lbc_read_id = "";
	public static float w;
	public static float h ;
	public static float density;
	public static String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	public static String EXTRAS_DEVICE_RSSI = "RSSI";
	protected boolean mConnected;
	protected BluetoothLeService mBluetoothLeService;
	protected int moooo;
	protected String status;
	protected long start;
	private String mDeviceAddress;//蓝牙地址
	protected static final int DIALOGMSG = 101010;
	/**
	 * Request code for launching LbcActiviteActivity in onDialogCancle; onActivityResult compares
	 * the result code against it.
	 */
	private static int ACTIVATECODE = 0x02;
	/**
	 * Product code saved by setPassword and forwarded to LbcActiviteActivity.
	 */
	private String tempProductId;
	private String address;
	private int model;
	protected boolean onbind = false;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LbcBindActivity"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcBindActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.onbindlayout;
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		initHeader(true, getResources().getString(R.string.lbconbind)
				,
				getResources().getString(R.string.lbcsave),
				false);

		// Both come from the launching intent and are forwarded later; model is -1 when the extra
		// is absent.
		address = getIntent().getStringExtra("address");
		model = getIntent().getIntExtra("model",-1);
		lbc_bind_zxing=(Button)findViewById(R.id.lbc_bind_zxing);
		lbc_bind_hand=(Button)findViewById(R.id.lbc_bind_hand);
		lbc_bind_hand.setText(R.string.lbc_hand_bind);
		lbc_bind_zxing.setOnClickListener(this);
		lbc_bind_hand.setOnClickListener(this);
		lbc_bind_zxing.setTextColor(getResources().getColor(
				R.color.radio_press_color));
		// A fresh transaction is begun for every swap because a FragmentTransaction can be
		// committed only once.
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();

		fragment = getInstanceByIndex(1);
		// 将对象添加到宿主
		transaction.replace(R.id.main_content, fragment);
		// 提交
		transaction.commit();
		// The scan fragment is shown first, so the scan flag starts true while isLbc_bind_hand
		// keeps its default of false.
		isLbc_bind_zxing = true;
	}

	/**
	 * After initView exactly one of these is true; setPassword reads them to choose the dialog
	 * text.
	 */
	private boolean isLbc_bind_zxing;
	private boolean isLbc_bind_hand;

	@Override
	protected void onDestroy() {
	super.onDestroy();
	}

	@Override
	public void readId(ResultListerner resultListerner) {
		this.resultListerner = resultListerner;
	}

	@Override
	public void setID(String id) {
		Log.i("setID", id);
	}
	@Override
	public String getID() {
		return lbc_read_id;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes without setting a result, unlike the back-key path in onKeyDown.
		case R.id.btn_back:
			finish();
			break;

		// Each tap builds a new fragment instance, so tapping the tab that is already active also
		// replaces its fragment and drops its state.
		case R.id.lbc_bind_zxing:
			lbc_bind_zxing.setTextColor(getResources().getColor(R.color.radio_press_color));
			lbc_bind_hand.setTextColor(getResources().getColor( R.color.radio_nomal_color));
			fragmentManager = getSupportFragmentManager();
			transaction = fragmentManager.beginTransaction();
			fragment = getInstanceByIndex(1);
			// 将对象添加到宿主
			transaction.replace(R.id.main_content, fragment);
			// 提交
			transaction.commit();
			isLbc_bind_zxing = true;
			isLbc_bind_hand = false;
			break;
		case R.id.lbc_bind_hand:
			lbc_bind_hand.setTextColor(getResources().getColor(R.color.radio_press_color));
			lbc_bind_zxing.setTextColor(getResources().getColor( R.color.radio_nomal_color));
			fragmentManager = getSupportFragmentManager();
			transaction = fragmentManager.beginTransaction();
			fragment = getInstanceByIndex(2);
			// 将对象添加到宿主
			transaction.replace(R.id.main_content, fragment);
			// 提交
			transaction.commit();
			isLbc_bind_zxing = false;
			isLbc_bind_hand = true;
			break;
		default:
			
		}
		
	}

	/**
	 * Serves fragments from items by position, with the count taken from the list's size.
	 */
	class FragAdapter extends FragmentPagerAdapter {

		public FragAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reports RESULT_OK to the caller before finishing; any other key returns
		// false without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("LBVRESULT_OK","---------------------");
			setResult(RESULT_OK);
			finish();
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Checks the product code first and then the activation code; the first empty one sets the
	 * dialog text and no request is sent. Otherwise it posts type, the intent's Bluetooth address,
	 * the device id, the activation code as passwd and the product code to /v1/bindcar, using the
	 * headers from utils.getHeader.
	 */
	private void onActivate(String type, String productId, String activateId) {
		String tipsStr = null;
		if (null==productId||0 == productId.length()) {
			 tipsStr = "产品码为空，无法绑定";
		} else if (null == activateId||0 ==activateId.length()) {
			 tipsStr = "激活码为空，无法绑定";
		} else {
			Log.i("onBind", "onBind到了这里了=="+LbcMainActivity.lbc_read_id);
			RequestParams requestParams = utils.getHeader();
			requestParams.addBodyParameter("type",type);
			requestParams.addBodyParameter("bluetooth_mac",address);
			// The id sent is LbcMainActivity's, not this activity's lbc_read_id; null becomes an
			// empty string.
			requestParams.addBodyParameter("deviceid", LbcMainActivity.lbc_read_id == null ? "" :LbcMainActivity.lbc_read_id);
			requestParams.addBodyParameter("passwd", activateId);
			requestParams.addBodyParameter("procode", productId);

			XutilManager.lbcPost(Config.domainName + "/v1/bindcar", requestParams,
					new RequestCallBack<String>() {
				@Override
				public void onSuccess(
						ResponseInfo<String> responseInfo) {
					Log.i("onBind","onBind---到了这里了");
					Log.i("responseInfo.result:", "nickname:" + responseInfo.result);
					JSONObject jsonObject = JSON.parseObject(responseInfo.result);
					// Status 0 counts as success and finishes every activity registered in
					// LbcApplication; any other status shows the server's msg.
					if (jsonObject.getIntValue("status") == 0) {
						Toast.makeText(LbcBindActivity.this, "绑定成功",
								Toast.LENGTH_SHORT).show();
						LbcApplication.finishActivity();
					} else {
						Toast.makeText(LbcBindActivity.this,
								jsonObject.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error,
						String msg) {
					Toast.makeText(LbcBindActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}

			});
		}
		// Reached on every path, so the dialog also appears after a valid request is queued, then
		// with a null message.
		ZxingScanDialog zxingScanDialog = ZxingScanDialog.newInstance(tipsStr);
		zxingScanDialog.setiPicModeSelectListener(LbcBindActivity.this);
		zxingScanDialog.show(getSupportFragmentManager(), "ZxingScanDialog");
	}
	@Override
	public void setOnDialListener(OnDialListener onDialListener){
		
	}
	@Override
	public void setTime(long value) {
		start = value;
	}
	@Override
	public long getTime() {
		// Returns 0 in every case; the value stored by setTime stays in start.
		return 0;
	}
	@Override
	public LbcPrefence getLbcPrefence() {
		// Returns null, so callers through OnControlLister must cope with a missing preference
		// object.
		return null;
	}
	@Override
	public boolean writeCharacteristic(byte[] buf, UUID ServiceUUID,UUID CharacteristicUUID) {
		// Reports false instead of throwing while no BluetoothLeService is attached.
		return mBluetoothLeService == null ? false : mBluetoothLeService.writeCharacteristic(buf,ServiceUUID,CharacteristicUUID);
	}
	@Override
	public boolean setPoint(List<NaviLatLng> startPoints,
			List<NaviLatLng> endPoints) {
		return false;
	}
	/**
	 * Hashes the UTF-8 bytes of s and returns 32 lowercase hex characters; a null s throws
	 * NullPointerException.
	 */
	public static String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes("UTF-8"));
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder(messageDigest.length*2);
			for (byte aMessageDigest : messageDigest) {
				// Pads bytes below 0x10 with a leading zero so each byte takes two characters,
				// e.g. 0x0a gives 0a; masking with 0xff turns a negative byte such as -1 into ff
				// rather than ffffffff.
				if ((aMessageDigest&0xff)<0x10)
					hexString.append("0");
				hexString.append(Integer.toHexString(aMessageDigest&0xFF));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}

	@Override
	public void setPassword(final DecodeHandlerInterface handlerInterface,
			String productId, String activateId, boolean isZxing) {
		// Saves the product code for onDialogCancle and shows a dialog whose text follows the
		// active tab: the scan prompt when scanning, the input prompt when typing.
		tempProductId = productId;
		String changeScheduleStr = "";
		if(isLbc_bind_zxing){
			changeScheduleStr = "产品码扫描成功！请扫描产品码右边的激活二维码";
		}else if(isLbc_bind_hand){
			changeScheduleStr = "产品码绑定成功！请输入产品码右边的激活码";
		}
		ZxingScanDialog zxingScanDialog = ZxingScanDialog.newInstance(changeScheduleStr);
		zxingScanDialog.setiPicModeSelectListener(LbcBindActivity.this);
		zxingScanDialog.show(getSupportFragmentManager(), "ZxingScanDialog");
	}

	@Override
	public void setOnLevelListener(OnLevelListener onLevelListener) {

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
	public void onDisScreen() {

	}

	@Override
	public void onChange(boolean isZxing) {

	}

	@Override
	public void onBack() {
		// Passes a null event, which works because onKeyDown reads only the key code.
		onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

	@Override
	public void onNext() {

	}
	@Override
	public boolean isLockVisible() {
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(ACTIVATECODE == resultCode){
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onColse() {
		
	}
	@Override
	public void accessHardware() {
	}

	@Override
	public void onDialogCancle(ZxingScanDialog dialog) {
		// Dismisses first, then moves on to activation with the saved product code, address and
		// model, and registers this activity so LbcApplication.finishActivity can close it later.
		dialog.dismiss();
		Intent intent = new Intent(LbcBindActivity.this, LbcActiviteActivity.class);
		intent.putExtra("productId", tempProductId);
		intent.putExtra("address", address);
		intent.putExtra("model", model);
		startActivityForResult(intent, ACTIVATECODE);
		LbcApplication.addActivity(this);
	}
	@Override
	public void stopAccess() {
	}
	/**
	 * Also stores the new fragment in the field: index 1 builds the scan fragment and 2 the
	 * manual-input one, while any other index returns whatever fragment was stored before.
	 */
	private Fragment getInstanceByIndex(int index) {
		switch (index) {
		case 1:
			fragment = ZxingFragement.newInstance(0, getResources().getString(R.string.productId));
			break;
			case 2:
				fragment = Manual_InputFragement.newInstance(0, getResources().getString(R.string.scanproductId),getResources().getString(R.string.plsproductId));
				break;
		default:
			break;
		}
		return fragment;
	}
}

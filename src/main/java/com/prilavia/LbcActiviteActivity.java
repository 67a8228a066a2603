/*
 * Lets the user enter an activation code for a Bluetooth device and binds that device on the
 * server. Two tab buttons swap a scan fragment and a manual-input fragment into main_content, and
 * the code comes back through setPassword. Manual codes that are not 32 characters long are first
 * turned into an MD5 hex string. onActivate then posts the MAC from the "address" extra, the model
 * and the product ID to /v1/bindcar. On success it saves the address and model, closes the camera
 * through the listener given to readId, and calls LbcApplication.finishActivity after 100 ms. On
 * failure it hands an OK result back to the scanner interface stored in setPassword.
 */
package com.prilavia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.model.NaviLatLng;
import com.tallalix.zxing.decode.DecodeHandlerInterface;
import com.prilavia.fragment.Manual_InputFragement;
import com.prilavia.fragment.ZxingFragement;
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
import com.prilavia.view.ToastCommom;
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

/**
 * LBC的类
 *
 */
public class LbcActiviteActivity extends LbcHeadLayoutActivity  implements ReadIDInter,View.OnClickListener,OnControlLister{

	// 这里定义的是一个标识符
	public static String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	public static String EXTRAS_DEVICE_RSSI = "RSSI";
	

	protected static final int DIALOGMSG = 101010; 	// 显示dialog的消息标识
	private String mDeviceAddress; 		// 设备的地址，添加地址进来

	//service
	protected BluetoothLeService mBluetoothLeService;

	protected boolean mConnected;
	protected String status;
	protected int moooo;
	public static float w;
	public static float h;
	public static float density;
	private Button lbc_bind_zxing;
	/**
	 * Starts empty and is what getID returns.
	 */
	protected String lbc_read_id = "";//待传入的ID号码
	private Button lbc_bind_hand;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private Fragment fragment;
	private ArrayList<Fragment> items = new ArrayList<Fragment>();
	//口令的显示布局
	private FragmentPager viewpager;
	/**
	 * Track the selected entry tab; onClick keeps exactly one of the two true.
	 */
	private boolean isLbc_bind_zxing;
	private boolean isLbc_bind_hand;
	/**
	 * Registered through readId; on a successful bind it is told to close the camera.
	 */
	private ResultListerner resultListerner;
	private String address;
	private int model;
	private ToastCommom commom;
	protected long start;
	private LbcPrefence lbcPrefence;
	
	//二维码接口
	private DecodeHandlerInterface handlerInterface;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LbcActiviteActivity"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcActiviteActivity");
		MobclickAgent.onPause(this);
	}
	

	@Override
	protected int getLayoutResId() {	
		return R.layout.onbindlayout;
	}

	
	@Override
	protected void initView(Bundle savedInstanceState) {
		commom=ToastCommom.createToastConfig();
		lbcPrefence = new LbcPrefence(this);
		LbcApplication.addActivity(this);
		initHeader(true, getResources().getString(R.string.lbcactivate), getResources().getString(R.string.lbcsave), false);
		// address is the Bluetooth MAC later sent as bluetooth_mac and saved on success; model is
		// -1 when the intent has no "model" extra.
		address = getIntent().getStringExtra("address");
		model = getIntent().getIntExtra("model", -1);
		//下面要给号码赋值
		lbc_bind_zxing=(Button) findViewById(R.id.lbc_bind_zxing);
		lbc_bind_hand =(Button) findViewById(R.id.lbc_bind_hand);
		lbc_bind_zxing.setOnClickListener(this);
		lbc_bind_hand.setOnClickListener(this);
		lbc_bind_zxing.setTextColor(getResources().getColor(R.color.radio_press_color));
		// Opens on the scan tab, matching the pressed text color set just above.
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		fragment=getInstanceByIndex(1);
		transaction.replace(R.id.main_content, fragment);
		transaction.commit(); 
		isLbc_bind_zxing = true;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	

	@Override
	public void readId(ResultListerner resultListerner) {//得到读到的id号码
		this.resultListerner=resultListerner;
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
		case R.id.btn_back:
			finish();
			break;
		// Each tab replaces main_content with a fresh instance from getInstanceByIndex, so
		// switching tabs drops the earlier fragment.
		case R.id.lbc_bind_zxing:
			lbc_bind_zxing.setTextColor(getResources().getColor(R.color.radio_press_color));
			lbc_bind_hand.setTextColor(getResources().getColor(R.color.radio_nomal_color));
			fragmentManager = getSupportFragmentManager();
			transaction = fragmentManager.beginTransaction();
			fragment=getInstanceByIndex(1);
			
			transaction.replace(R.id.main_content, fragment);
			transaction.commit();
			isLbc_bind_zxing = true;
			isLbc_bind_hand=false;
			break;
		case R.id.lbc_bind_hand:
			lbc_bind_hand.setTextColor(getResources().getColor(R.color.radio_press_color));
			lbc_bind_zxing.setTextColor(getResources().getColor(R.color.radio_nomal_color));
			fragmentManager = getSupportFragmentManager();
			transaction = fragmentManager.beginTransaction();
			fragment=getInstanceByIndex(2);
			transaction.replace(R.id.main_content, fragment);
			transaction.commit();
			isLbc_bind_zxing = false;
			isLbc_bind_hand=true;
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * 发送激活ID
	 * @param type 类型
	 * @param productId 产品ID
	 * @param activateId 激活ID
	 */
	private void onActivate(String type, String productId, String activateId) {
		Log.i("onBind", "onBind到了这里了==" + LbcMainActivity.lbc_read_id);
		// Starts from the common header parameters; type is always "1" because setPassword passes
		// that value.
		RequestParams params = utils.getHeader();
		params.addBodyParameter("type", type);//"1"
		params.addBodyParameter("bluetooth_mac", address);
		params.addBodyParameter("deviceid", LbcMainActivity.lbc_read_id.equals("")?"" : LbcMainActivity.lbc_read_id);
		params.addBodyParameter("passwd", activateId);
		params.addBodyParameter("procode", productId);
		params.addBodyParameter("ctype", String.valueOf(model));
		params.addBodyParameter("bluetooth_identify", "");
		XutilManager.lbcPost(Config.domainName + "/v1/bindcar", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("onBind", "onBind---到了这里了");
						Log.i("responseInfo.result:",
								"nickname:" + responseInfo.result + "address="
										+ address
										+ "  productId=" + productId);
						// A status of 0 means success. Any other value sends an OK result back to
						// the scanner and shows the server's msg.
						JSONObject data = JSON.parseObject(responseInfo.result);
						int status = data.getIntValue("status");
						if (status == 0) {
							if (resultListerner!=null) {
								resultListerner.onCloseCamera();
							}
							lbcPrefence.setAddress(address);
							// The model is stored keyed by the saved MAC.
							lbcPrefence.setModel(address, model);
							commom.ToastShow(getBaseContext(), null, "绑定成功");
							// LbcApplication.finishActivity runs and the toast is dismissed 100 ms
							// after the success toast is shown.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									LbcApplication.finishActivity();
									commom.dimiss();
								}
							}, 100);
						} else if(handlerInterface!=null){
							handlerInterface.resturnScanResult(DecodeHandlerInterface.RESULT_STATE_OK, new Intent());
							commom.ToastShow(getBaseContext(), null, data.getString("msg"));
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// Network or HTTP failures only show the message; the scanner interface is
						// not told.
						commom.ToastShow(getBaseContext(), null,  msg);
					}
				});
	}

	//车载设备接口
	@Override
	public void setOnDialListener(OnDialListener onDialListener) {
		
	}
	@Override
	public void setTime(long time) {
		this.start=time;
		
	}
	@Override
	public long getTime() {
		return 0;
	}

	@Override
	public LbcPrefence getLbcPrefence() {
		return null;
	}

	@Override
	public boolean writeCharacteristic(byte[] value, UUID service_UUID, UUID characteristic_UUID) {
		// Returns false without writing when mBluetoothLeService is null.
		return mBluetoothLeService == null ? false :mBluetoothLeService.writeCharacteristic(value, service_UUID, characteristic_UUID);
	}
	@Override
	public boolean setPoint(List<NaviLatLng> mStartPoints,
			List<NaviLatLng> mEndPoints) {
		return false;
	}
	
	/**
	 * MD5加密
	 * @param string
	 * @return
	 */
	public static String md5(String string) {  
        // Produces the lowercase hex form of the 16-byte MD5 digest of the UTF-8 bytes, so the
        // result is always 32 characters.
        byte[] hash;  
        try {  
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));  
        } catch (NoSuchAlgorithmException e) {  
            throw new RuntimeException("Huh, MD5 should be supported?", e);  
        } catch (UnsupportedEncodingException e) {  
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);  
        }  
        StringBuilder hex = new StringBuilder(hash.length * 2);  
        for (byte b : hash) {  
            // Pads bytes below 16: 0x0A gives "0a", and a negative byte such as -1 is masked to
            // 255 and gives "ff".
            if ((b & 0xFF) < 0x10) {  
                hex.append("0");  
            }  
            hex.append(Integer.toHexString(b & 0xFF));  
        }  
        return hex.toString();  
    }
	
	
	/**扫描获取密码
	 * @param handlerInterface 
	 * @param productId 
	 * @param activateId 
	 */
	@Override
	public void setPassword(DecodeHandlerInterface handlerInterface,String productId, String activateId,boolean isZxing) {
		// Keeps the scanner interface for onActivate's failure path. The product ID sent is the
		// intent's "productId" extra, or empty when that extra is absent.
		this.handlerInterface = handlerInterface;
		LbcApplication.addActivity(this);
		if (isZxing) {
			// Scanned codes are sent unchanged.
			onActivate("1", getIntent().getStringExtra("productId") == null ? "" : getIntent().getStringExtra("productId"), activateId);
		}else {
			String tempActivateId = "";
			if (activateId != null) {
				// A manual code of exactly 32 characters is sent as it is. Any other length is
				// replaced by its MD5 hex, so a 6-character code becomes 32 characters, and a null
				// code sends an empty string.
				if (activateId.length() == 32) {
					tempActivateId = activateId;
				} else {
					tempActivateId = md5(activateId);
				}
			}
			onActivate("1", getIntent().getStringExtra("productId") == null ? "" : getIntent().getStringExtra("productId"), tempActivateId);
		}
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
		// Routes the header back action through onKeyDown; passing a null event works because only
		// keyCode is read there.
		onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
	    @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        if (keyCode == KeyEvent.KEYCODE_BACK) {  
	        	Log.i("LBVRESULT_OK", "---------------------");
	        	// Back always sets RESULT_OK before finishing.
	        	setResult(RESULT_OK);
	        	finish();
	            return true;  
	        } else {  
	            return false;  
	        }  
	}  

	@Override
	public void onNext() {
		
	}

	@Override
	public void onDisScreen() {
	}
	
	/**
	 * Builds a new fragment and also stores it in the fragment field; an index other than 1 or 2
	 * returns whatever was stored last.
	 */
	private Fragment getInstanceByIndex(int index) {
		switch (index) {
		case 1:
			fragment = ZxingFragement.newInstance(1,getResources().getString(R.string.activateId));
			break;
		case 2:	
			fragment = Manual_InputFragement.newInstance(1,getResources().getString(R.string.scanactivateId),getResources().getString(R.string.plsactivateId));
			break;
		default:
			break;
		}
		return fragment;
	}

	/**
	 * These control callbacks are left empty on this screen.
	 */
	@Override
	public void setOnLevelListener(OnLevelListener onLevelListener) {
		
	}

	@Override
	public void onChange(boolean state) {
		
	}

	@Override
	public void onColse() {
		
	}

	@Override
	public boolean isLockVisible() {
		return false;
	}

	@Override
	public void accessHardware() {
		
	}

	@Override
	public void stopAccess() {
		
	}
	/**
	 * Pager adapter over items: position n shows items.get(n), and the page count is the list's
	 * size.
	 */
	class FragAdapter extends FragmentPagerAdapter {
		public FragAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public int getCount() {
			return items.size();
		}
	}

}

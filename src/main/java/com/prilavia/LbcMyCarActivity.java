/*
 * Shows the details of the car bound to the Bluetooth address stored in preferences, as a list
 * with two detail rows, a firmware-upgrade row and, for MODEL_NB only, an initial-angle row.
 * initView matches the stored address against UserInfo.cars and fills myCars in that fixed order.
 * It hands the list to MyCarAdapter and sends requests through the BLE service shared by
 * LbcMainActivity. onItemClick relies on that order: TYPE_FW and TYPE_ANGLE are row positions, not
 * item kinds. The adapter draws positions 0 and 1 with a two-text layout and every later row with
 * a one-text layout.
 */
package com.prilavia;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.bean.Personal;
import com.prilavia.constant.Constant;
import com.prilavia.fragment.LbcFwDialog;
import com.prilavia.interfer.OnFwProgressListener;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.service.BluetoothLeService;
import com.prilavia.util.UserInfo;
import com.prilavia.util.utils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LbcMyCarActivity extends LbcHeadLayoutActivity implements AdapterView.OnItemClickListener, LbcFwDialog.OnFwDialogListener {

	private LbcPrefence lbcPrefence;

	private ListView lbcmycarlv;

	/**
	 * Row positions, valid because exactly two detail rows are always added before the firmware
	 * row (index 2) and the angle row (index 3).
	 */
	static final int TYPE_FW = 2;
	static final int TYPE_ANGLE = 3;

	ArrayList<Personal> myCars = new ArrayList<Personal>();
	
	/**
	 * Set when a car in UserInfo.cars matches the stored address; it decides whether real or blank
	 * detail rows are added.
	 */
	private boolean onbind = false;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LbcMyCarActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcMyCarActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.lbcmycar;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		lbcPrefence = new LbcPrefence(this);
		// utils.model is only overwritten when the stored address is a valid MAC; otherwise it
		// keeps whatever static value it already held.
		if (BluetoothAdapter.checkBluetoothAddress(lbcPrefence.getAddress())) {
			utils.model = lbcPrefence.getModel(lbcPrefence.getAddress());
		}

		initHeader(true, getResources().getString(R.string.lbcmycar), "", false);
		lbcmycarlv = (ListView) findViewById(R.id.lbcmycarlv);

		if(UserInfo.cars != null && UserInfo.cars.size() > 0){
			for(int i=0;i<UserInfo.cars.size() ; i++){
				// A null car, a null MAC, or a null or empty stored address skips the entry, so an
				// empty address never matches anything.
				if(UserInfo.cars.get(i)!= null && UserInfo.cars.get(i).getBluetooth_mac() != null && lbcPrefence.getAddress() != null && !lbcPrefence.getAddress().equals("")){
					if(lbcPrefence.getAddress().equals(UserInfo.cars.get(i).getBluetooth_mac())){
						myCars.add(new Personal("型号", "", "",UserInfo.cars.get(i).getModel(), null));
						// The bind time is turned into a string and parsed as epoch milliseconds;
						// a non-numeric value makes stringToDate throw NumberFormatException.
						myCars.add(new Personal("绑定时间", "", "",stringToDate(UserInfo.cars.get(i).getBindtime()+""), null));
						Log.i("initView", "oooooooooooooooooooooooo");
						onbind = true;
						// Stops at the first car whose MAC equals the stored address, so a
						// duplicate MAC later in the list is ignored.
						break;
					}
				}
			}
			// Blank placeholders keep the row count at two when nothing matched, so the firmware
			// row still sits at TYPE_FW.
			if(!onbind){
				myCars.add(new Personal("型号", "", "","", null));
				myCars.add(new Personal("绑定时间", "", "", "", null));
			}
			
		}else{
			myCars.add(new Personal("型号", "", "","", null));
			myCars.add(new Personal("绑定时间", "", "", "", null));
			Log.i("initView", "ooooooooooo++++++++++++++++++++++oooooooooo");
		}
		
		

		myCars.add(new Personal("固件升级", "", "", "", null));

		// Only MODEL_NB gets a fourth row, so a click at TYPE_ANGLE can only happen for that
		// model.
		if (utils.model != null) {
			switch (utils.model) {
			case MODEL_NB: {
				myCars.add(new Personal("初始角度设置", "", "", "", null));
				break;
			}

			default:
				break;
			}
		}

		MyCarAdapter adapter = new MyCarAdapter(this, myCars);
		lbcmycarlv.setAdapter(adapter);

		lbcmycarlv.setOnItemClickListener(this);

		// A version request goes out only when the service exists and mverid is an empty string
		// (not null). NB and XQ/AK models use different commands, and other models send nothing.
		if(
				LbcMainActivity.mBluetoothLeService != null
				&& LbcMainActivity.mverid != null 
				&& LbcMainActivity.mverid.equals("")
				&& utils.model != null){
			switch (utils.model) {
			case MODEL_NB: {
				LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.B_FW_VER, BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
				break;
			}
			case MODEL_XQ:
			case MODEL_AK: {
				LbcMainActivity.mBluetoothLeService.writeCharacteristic(
						Constant.readQData((byte) 0x08, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x04),
						BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
				break;
			}
			default:
				break;
			}
			// Blocks the calling thread for 200 ms before the next write.
			SystemClock.sleep(200);
		}

		// Sent whenever the service exists, whatever the model or the version state.
		if (LbcMainActivity.mBluetoothLeService != null) {
			LbcMainActivity.mBluetoothLeService.writeCharacteristic(new byte[] { 0x08, 0x00 }, BluetoothLeService.lBC_SERVER_UUID,
					BluetoothLeService.lBC_CHAR_WRITE_READ_UUID);
			SystemClock.sleep(200);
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
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed normally finishes the activity already, so the explicit finish adds
		// nothing.
		super.onBackPressed();
		finish();
	}

	@Override
	public void onNext() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 (the detail rows) fall to default and do nothing.
		switch (position) {
		case TYPE_FW: {
			if(
					LbcMainActivity.mBluetoothLeService != null
					&& LbcMainActivity.mverid != null
					&& LbcMainActivity.mverid.equals("")
					&& utils.model != null){
				switch (utils.model) {
				case MODEL_NB: {
					LbcMainActivity.mBluetoothLeService.writeCharacteristic(Constant.B_FW_VER, BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
					break;
				}
				case MODEL_XQ:
				case MODEL_AK: {
					LbcMainActivity.mBluetoothLeService.writeCharacteristic(
							Constant.readQData((byte) 0x08, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x04),
							BluetoothLeService.lBC_SERVER_UUID, BluetoothLeService.lBC_CHAR_WRITE_UUID);
					break;
				}
				default:
					break;
				}
				SystemClock.sleep(200);
			}
			// Opens the firmware screen whether or not a version request was just sent.
			Intent intent = new Intent(this, LbcFwUpdateActivity.class);
			startActivity(intent);
			break;
		}
		case TYPE_ANGLE: {
			Intent intent = new Intent(this, LbcSetAngleActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	public class MyCarAdapter extends BaseAdapter {
		static final int TYPE_1 = 0;
		static final int TYPE_2 = 1;

		private ArrayList<Personal> myCars = new ArrayList<Personal>();

		LayoutInflater inflater;

		/**
		 * Keeps a reference to the caller's list, so later changes to it show up on the next
		 * redraw.
		 */
		public MyCarAdapter(Context ctx, ArrayList<Personal> myCars) {
			inflater = LayoutInflater.from(ctx);
			this.myCars = myCars;
		}

		@Override
		public int getCount() {
			return myCars.size();
		}

		@Override
		public Personal getItem(int position) {

			return myCars.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Matches the two detail rows added first in initView.
			if ((position == 0) || (position == 1)) {
				return TYPE_1;
			} else {
				return TYPE_2;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ModeHolder modeHolder = null;
			ParameterHolder parameterHolder = null;
			int type = getItemViewType(position);

			// ListView only passes in a recycled view of the same type, so the tag read below is
			// the holder kind created here.
			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					convertView = inflater.inflate(R.layout.lbcmycaritem01, null);
					modeHolder = new ModeHolder();
					modeHolder.title = (TextView) convertView.findViewById(R.id.lbcname);
					modeHolder.subtitle = (TextView) convertView.findViewById(R.id.lbccahce);
					convertView.setTag(modeHolder);
					break;
				case TYPE_2:
					convertView = inflater.inflate(R.layout.lbcmycaritem02, null);
					parameterHolder = new ParameterHolder();
					parameterHolder.title = (TextView) convertView.findViewById(R.id.itemname);
					convertView.setTag(parameterHolder);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					modeHolder = (ModeHolder) convertView.getTag();
					break;
				case TYPE_2:
					parameterHolder = (ParameterHolder) convertView.getTag();
					break;
				default:
					break;
				}
			}

			Personal item = getItem(position);
			switch (type) {
			case TYPE_1:
				modeHolder.title.setText(item.getItemname());
				modeHolder.subtitle.setText(item.getSign());
				break;
			case TYPE_2:
				parameterHolder.title.setText(item.getItemname());
				break;
			default:
				break;
			}
			return convertView;
		}
	}

	class ModeHolder {
		TextView title;
		TextView subtitle;
	}

	class ParameterHolder {
		TextView title;
	}

	@Override
	public void onFwDialog(LbcFwDialog dialog, int whichbutton) {

	}

	@Override
	public void setOnFwProgressListener(OnFwProgressListener onFwProgressListener) {

	}
	
	/**
	 * Parses the input as milliseconds since the epoch and formats it in the device's default time
	 * zone; for example "0" gives 1970-01-01 00:00:00 in a UTC zone.
	 */
	public static String stringToDate(String lo){ 
		Date date = new Date(Long.parseLong(lo));
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		return sd.format(date); 
	} 
}

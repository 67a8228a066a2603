/*
 * Shows an about screen inside the shared header layout. initView sets the title, fills the
 * version-name text from the package info, and wires two images. A long press on the channel image
 * shows the channel id string and the version code. A tap on the update image configures and
 * starts an update check, whose outcome arrives in onUpdateReturned. onResume and onPause report
 * page start and end to the analytics agent in matching pairs.
 */
package com.prilavia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**lbc的关于
 * 
 */
public class LbcAboutActivity extends LbcHeadLayoutActivity implements View.OnClickListener, UmengUpdateListener {

	
	/**返回当前程序版本号
	 */
	public static int getVersionCode(Context mContext) {
		// Returns 0 when the package lookup fails, so callers get 0 instead of an exception.
		int versionCode = 0;
		try {
			// 获取程序版本号
			versionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	
	private ImageView channelnum;// 显示渠道号
	private ImageView lbcupdate;// 升级
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LbcAboutActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcAboutActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.lbcabout;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		initHeader(true, getResources().getString(R.string.lbcabouttext), null, false);
		// If the lookup fails, the version text keeps whatever the layout gave it.
		try {
			// 获取程序版本名
			String verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.lbcversion)).setText(verName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		channelnum = (ImageView) findViewById(R.id.channelnum);
		channelnum.setOnLongClickListener(new OnChannelNumListener());
		
		lbcupdate = (ImageView) findViewById(R.id.lbcupdate);
		lbcupdate.setOnClickListener(this);
	}
	
	
	/**
	 * Camera, flash and next events do nothing on this screen.
	 */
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
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onNext() {
	}

	/**
	 * Automatic popups are turned off before the check, so the update dialog appears only through
	 * case 0 here; statuses other than 0 to 3 do nothing.
	 */
	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(this, updateInfo);
			break;
		case 1: // has no update
			Toast.makeText(this, "没有更新", Toast.LENGTH_SHORT).show();
			break;
		case 2: // none wifi
			Toast.makeText(this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
			break;
		case 3: // time out
			Toast.makeText(this, "超时", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.lbcupdate: {
			// setDefault runs first so the settings that follow start from the library defaults on
			// every tap; forceUpdate then reports back through the listener set just before it.
			UmengUpdateAgent.setDefault();
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			//设置使用增量更新
			UmengUpdateAgent.setDeltaUpdate(true);
			//设置为不自动弹出更新提示框，应该手动去调用显示更新对话框
			UmengUpdateAgent.setUpdateAutoPopup(false);
			//设置使用富通知
			UmengUpdateAgent.setRichNotification(true);
			//设置更新界面样式
			UmengUpdateAgent.setUpdateUIStyle(0);
			UmengUpdateAgent.setUpdateListener(this);
			UmengUpdateAgent.forceUpdate(this);
		}
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * 长按显示渠道号和软件版本号
	 */
	public class OnChannelNumListener implements View.OnLongClickListener {

		/**
		 * Returning true consumes the long press, so no ordinary click follows it.
		 */
		@Override
		public boolean onLongClick(View v) {
			ToastUtil.show(LbcAboutActivity.this, "channelid:" + getResources().getString(
					R.string.channelid) + "\nversioncode:" + getVersionCode(getApplicationContext()));
			return true;
		}

	}
}

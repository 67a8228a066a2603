/*
 * Shows the settings menu as a list of five fixed rows: change password, clean cache, about, help
 * and log out. A tap on a row opens another screen or a confirmation dialog, chosen by the row's
 * position. The cache row's size text is filled in by a handler message 200 ms after start and
 * reset to "0K" after a confirmed clean. Confirming log out posts a logout request; on success it
 * clears the stored credentials, broadcasts GOOUT, opens the login screen and calls
 * LbcApplication.finishActivity. The dialog answer comes back through OnOkNo, which depends on
 * createCacheDialog having stored the dialog first.
 */
package com.prilavia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.bean.SetBean;
import com.prilavia.fragment.LbcCleanFragment;
import com.prilavia.fragment.ZxingScanDialog;
import com.prilavia.interfer.OnOkNoListener;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.preference.LbcPrefence;
import com.prilavia.util.Config;
import com.prilavia.util.utils;
import com.prilavia.view.ToastCommom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LbcSettingActivity extends LbcHeadLayoutActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        OnOkNoListener ,ZxingScanDialog.IPicModeSelectListener {

	private TextView back_header_title;
	private ImageButton btn_back;
	private Button btn_personalsetting_0119;
	/**
	 * Request code passed to startActivityForResult when the help screen is opened.
	 */
	private static int protocolcode = 0x01;
	private Intent intent;
	private AlertDialog alertDialog;
	private LbcCleanFragment cleanFragment;
	private ToastCommom commom;
	private static final String ATTR_PACKAGE_STATS = "PackageStats";
	private SetBean bean1;
	private MenuAdapter adapter;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LbcSettingActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcSettingActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.lbcsetting;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		commom=ToastCommom.createToastConfig();
		
		initHeader(true,
				getResources().getString(R.string.lbcsetting), null, false);
		// Registers this screen with LbcApplication, whose finishActivity is called on the logout
		// path.
		LbcApplication.addActivity(this);
		lbcPrefence=new LbcPrefence(LbcSettingActivity.this);
		llset=(ListView)findViewById(R.id.llset);
		// Row order matters: onItemClick dispatches by position, and the adapter and handler treat
		// index 1 as the cache row, so inserting or reordering rows means updating those indices
		// too.
		ArrayList<SetBean> setBeans=new ArrayList<>();
		setBeans.add(0,new SetBean(getResources().getDrawable(R.drawable.lbc_set_pw), "修改密码","")) ;
		setBeans.add(1,new SetBean(getResources().getDrawable(R.drawable.lbc_set_clean), "清理缓存", "")) ;
		setBeans.add(2,new SetBean(getResources().getDrawable(R.drawable.lbc_set_about), "关于","")) ;
		setBeans.add(3,new SetBean(getResources().getDrawable(R.drawable.lbc_set_help), "帮助","")) ;
		setBeans.add(4,new SetBean(getResources().getDrawable(R.drawable.lbc_set_exit), "退出当前帐号","")) ;
		adapter=new MenuAdapter(this,setBeans);
		llset.setAdapter(adapter);
		llset.setOnItemClickListener(this);
		// The cache size is not read here; 200 ms later message 0x100 makes the handler store it
		// in row 1 and refresh the list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0x100);

			}
		}, 200);
	}

	/**
	 * Holder of the row most recently bound by getView; it is reassigned on every call, so it only
	 * reflects the last row drawn.
	 */
	public MenuAdapter.MenHoler menHoler;
	public class MenuAdapter extends BaseAdapter{
		private  Context context;
		private ArrayList<SetBean> setBeans;
		public MenuAdapter(Context context, ArrayList<SetBean> name){
			this.context = context;
			setBeans=name;
		}
		@Override
		public int getCount() {
			return setBeans.size();
		}
		@Override
		public SetBean getItem(int i) {
				return setBeans.get(i);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Reuses a recycled row's holder from its tag when one is given; otherwise inflates
			// the row layout and stores a new holder in the tag.
			if (view==null){
				menHoler = new MenHoler();
				view= LayoutInflater.from(getBaseContext()).inflate(R.layout.lbcsetitem02, null);
				menHoler.name = (TextView)view.findViewById(R.id.lbcname);
				menHoler.nc = (TextView)view.findViewById(R.id.lbccahce);
				view.setTag(menHoler);
			}else {
				menHoler = (MenHoler) view.getTag();
			}
			SetBean namebean=getItem(i);
			menHoler.name.setCompoundDrawablesRelativeWithIntrinsicBounds(namebean.getDrawable(),null,null,null);
			// Puts 10 dp between icon and text, converted to pixels by utils.dip2px for this
			// context.
			menHoler.name.setCompoundDrawablePadding(utils.dip2px(context,10));
			menHoler.name.setText(namebean.getName());
			// Only the cache row gets the secondary text, which holds the formatted cache size.
			if (1==i){
				menHoler.nc.setText(namebean.getCacsh());
			}

			return view;
		}
		class MenHoler{
			TextView name,nc;
			ImageButton iconbt;
		}
	}
	private LbcPrefence lbcPrefence;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		
		default:
			break;
		}

	}

	private ListView llset;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Posts the logout request with the headers from utils.getHeader. Status 0 clears the stored
	 * account and password, shows a toast and schedules the switch to the login screen; status 1
	 * shows the server's msg text; any other status does nothing. A network failure shows the
	 * error message.
	 */
	private void goOut() {
		RequestParams params = utils.getHeader();
		XutilManager.lbcPost(Config.domainName + "/v1/userlogout", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("responseInfo.result:", responseInfo.result + "");
						JSONObject data = JSON.parseObject(responseInfo.result);
						if (data.getIntValue("status") == 0) {
							lbcPrefence.setAccount("");
							lbcPrefence.setPassword("");
							commom.ToastShow(getBaseContext(), null, "成功退出");
							// Runs 50 ms later on the main thread: it broadcasts GOOUT, blocks
							// that thread for 200 ms, starts the login screen, then calls
							// LbcApplication.finishActivity and hides the toast.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									sendBroadcast(new Intent("GOOUT"));
									SystemClock.sleep(200);
									Intent intent = new Intent();
									intent.setClass(LbcSettingActivity.this,
											LbcLoginActivity.class);
									startActivity(intent);
									LbcApplication.finishActivity();
									commom.dimiss();
								}
							}, 50);
						} else if (1 == data.getIntValue("status")) {
							commom.ToastShow(getBaseContext(), null,
									data.getString("msg"));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("error:", msg + "");
						commom.ToastShow(getBaseContext(), null, msg);
					}
				});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x001:
				String infoString = "";
				PackageStats newPs = (PackageStats) msg.getData().getParcelable(
						ATTR_PACKAGE_STATS);
				if (newPs != null) {
					infoString += formatFileSize(newPs.cacheSize);
				}
				break;
			case 0x100:
				// If reading the cache size throws, the error is only printed and the list still
				// refreshes, keeping the row's previous text.
				try {
					adapter.getItem(1).setCacsh(DataCleanManager.getTotalCacheSize(LbcSettingActivity.this));
				}catch (Exception e){
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Divides by 1024, 1024² or 1024³ and keeps two digits after the decimal point by cutting the
	 * float's text; the "000" padding makes sure enough digits exist to cut. For example, 1536
	 * gives 1.5, "1.5000" cut to four characters is "1.50", giving "1.50KB", and 500 gives "500B".
	 */
	public static String formatFileSize(long number) {
		String result = null;
		int sub_string = 0;
		if (number >= 1073741824) {
			sub_string = String.valueOf((float) number / 1073741824).indexOf(
					".");
			result = ((float) number / 1073741824 + "000").substring(0,
					sub_string + 3) + "GB";
		} else if (number >= 1048576) {
			sub_string = String.valueOf((float) number / 1048576).indexOf(".");
			result = ((float) number / 1048576 + "000").substring(0,
					sub_string + 3) + "MB";
		} else if (number >= 1024) {
			sub_string = String.valueOf((float) number / 1024).indexOf(".");
			result = ((float) number / 1024 + "000").substring(0,
					sub_string + 3) + "KB";
		} else if (number < 1024)
			result = Long.toString(number) + "B";
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		if (1==position) {
			// The clean dialog opens only while the row does not show "0K", the text written after
			// a confirmed clean, so tapping again after a clean does nothing until the size is
			// read again; before message 0x100 runs the text is empty, which still opens the
			// dialog.
			if (!adapter.getItem(1).getCacsh().equals("0K")) {
				createCacheDialog(
						getResources().getString(R.string.lbccachetext), LbcCleanFragment.SELECT_CACHE);
			}

		} else if (3==position) {
			Log.i("tttttttttt","tttttttttttttttttttttttttttttttt");
			Intent intent=new Intent(LbcSettingActivity.this,LbcHelpActivity.class);
			// The help screen's title is the second entry of the urltitle array, and the screen is
			// opened for a result under protocolcode.
			intent.putExtra("titel", getResources().getStringArray(R.array.urltitle)[1]);
			startActivityForResult(intent, protocolcode);

		} else if (position==0) {
			intent = new Intent(LbcSettingActivity.this,
					LbcChangePwActivity.class);
			startActivity(intent);
		} else if (2 == position) {
			intent = new Intent(LbcSettingActivity.this,
					LbcAboutActivity.class);
			startActivity(intent);
		} else if (4 == position) {
			// Log out uses the same confirmation dialog with the SELECT_EXIT id; the answer
			// arrives in OnOkNo.
			createCacheDialog(getResources().getString(R.string.lbcexittext), LbcCleanFragment.SELECT_EXIT);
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
		finish();
	}

	@Override
	public void onNext() {

	}

	@Override
	public void OnOkNo(boolean isOk ,int id) {
		switch (id) {
		case LbcCleanFragment.SELECT_CACHE:
			if (isOk) {
				DataCleanManager.clearAllCache(getApplicationContext());
				adapter.getItem(1).setCacsh("0K");
				adapter.notifyDataSetChanged();
				ZxingScanDialog dialog=ZxingScanDialog.newInstance("缓存已经清除");
				dialog.setiPicModeSelectListener(this);
				dialog.show(getSupportFragmentManager(), "ZxingScanDialog");
			}
			break;
		case LbcCleanFragment.SELECT_EXIT:
			if (isOk) {
				goOut();				
			}
			break;

		default:
			break;
		}
		// Dismisses the confirmation dialog for any answer; cleanFragment is set only in
		// createCacheDialog, so this callback depends on that call having run first.
		cleanFragment.dismiss();
	}

	private void createCacheDialog(String name, int id) {
		// Stores the new dialog in cleanFragment so OnOkNo can dismiss it; the id is handed back
		// with the user's answer.
		cleanFragment = LbcCleanFragment.newInstance(name, id);
		cleanFragment.show(getSupportFragmentManager(), "Cache");

	}

	@Override
	public void onDialogCancle(ZxingScanDialog dialog) {
		dialog.dismiss();
	}
}

/*
 * Lets the user pick a gender and saves it to the server. Three check boxes act as one choice:
 * clicking one clears the other two. Each check records the box's label in gender and a numeric
 * code in gendernum (1, 2 or 0). The header save action uploads gendernum and, on success, returns
 * the label to the caller under the GENDER extra; the header back action just finishes without
 * saving.
 */
package com.prilavia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.util.Config;
import com.prilavia.util.utils;
import com.prilavia.view.ToastCommom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class LbcGenderActivity extends LbcHeadLayoutActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private CheckBox lbcman,lbcwoman,lbcnogender;
	private RadioButton masle,womam,man;
	private ImageButton btn_back_title;
	private TextView tv_back_title, tv_save_title;
	/**
	 * Position of the row last tapped in ListAdapter.
	 */
	protected int single;
	/**
	 * Extra key used both for the current gender passed in and for the result returned.
	 */
	public static String GENDER = "GENDER" ;
	/**
	 * Label returned to the caller; replaced by a box's text whenever that box is checked.
	 */
	public String gender = "男";
	private ListView lv_personalinfo_0302;
	private ToastCommom toastCommom;
	/**
	 * Code posted to the server; it stays "0" until a box is checked.
	 */
	private String gendernum="0";
	public static String BIRTHDAY ;
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("LbcGenderActivity"); //统计页面
		MobclickAgent.onResume(this);
	}
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("LbcGenderActivity"); 	//统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.lbcgender;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		toastCommom = ToastCommom.createToastConfig();
		initHeader(true ,getResources().getString(R.string.lbcgender), getResources().getString(R.string.lbcsave), true);

		lbcman = (CheckBox) findViewById(R.id.lbcman);
		lbcwoman = (CheckBox) findViewById(R.id.lbcwoman);
		lbcnogender = (CheckBox) findViewById(R.id.lbcnogender);
		// Current gender label passed by the caller; may be null.
		String greString = getIntent().getStringExtra(GENDER);

		lbcman.setOnClickListener(this);
		lbcman.setOnCheckedChangeListener(this);
		lbcwoman.setOnClickListener(this);
		lbcwoman.setOnCheckedChangeListener(this);
		
		lbcnogender.setOnClickListener(this);
		lbcnogender.setOnCheckedChangeListener(this);
		// The listeners are set first, so setChecked here fires onCheckedChanged and fills in
		// gender and gendernum. For example, "女" checks the woman box and gendernum becomes "2".
		// Any other non-null label selects the unknown box, and null leaves all three unchecked.
		if(greString!=null){
			if(greString.equals("男"))
			{
				lbcman.setChecked(true);
				lbcwoman.setChecked(false);
				lbcnogender.setChecked(false);
			}else if(greString.equals("女"))
			{
				lbcman.setChecked(false);
				lbcwoman.setChecked(true);
				lbcnogender.setChecked(false);
			}else{
				lbcman.setChecked(false);
				lbcwoman.setChecked(false);
				lbcnogender.setChecked(true);
			}
		}	
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		
	}
	public final class Widget{
		public TextView tv;
	}
	/**
	 * Row labels for the list: unknown, male, female, in that order.
	 */
	private List<String> getData(){
		List<String> data = new ArrayList<String>();
		data.add("不详");
		data.add("男");
		data.add("女");
		return data;
	}

  
	/**
	 * Shows gender labels as rows; tapping a row stores its position in single and its label in
	 * gender.
	 */
	private class ListAdapter extends BaseAdapter {
		private static final int TYPE_MAX_COUNT = 2;
		private static final int ITEM = 0;
		private static final int SEPARATOR = 1;
		private LayoutInflater inflater = null;
		private TreeSet set = new TreeSet();
		private List<String> list = null;
		
		public ListAdapter(Context context, List<String> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			int LiLength = list.size();
			for (int i = 0; i < LiLength; i++) {
				
			}
		}
		/**
		 * Positions held in set are reported as separators and all others as items; both types
		 * inflate the same layout.
		 */
		public int getItemViewType(int position) {
			return set.contains(position) ? SEPARATOR : ITEM;
		}
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * When convertView is given, its tagged Widget is reused; otherwise the row is inflated
		 * and tagged. Height, text, alignment, size and background are set on every call because a
		 * reused row may still hold another position's values.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			int type = getItemViewType(position);
			Widget widget = null;
			if (null == convertView) {
				switch (type) {
				case ITEM:
					widget = new Widget();
					convertView = inflater.inflate(R.layout.activity_personalinfo_03items, null);
					widget.tv = (TextView) convertView.findViewById(R.id.tv_personal_03items01);
					break;
				case SEPARATOR:
					widget = new Widget();
					convertView = inflater.inflate(R.layout.activity_personalinfo_03items, null);
					widget.tv = (TextView) convertView.findViewById(R.id.tv_personal_03items01);
					break;
				}
				convertView.setTag(widget);
			} else {
				widget = (Widget) convertView.getTag();
			}
			widget.tv.setHeight(100);
			widget.tv.setText(list.get(position).toString());
			widget.tv.setGravity(Gravity.CENTER);//居中对齐;
			widget.tv.setTextSize(16.0f);
			widget.tv.setBackgroundColor(LbcGenderActivity.this.getResources().getColor(R.color.bggray));
			// The listener captures the final position, so a reused row reports the label it
			// currently shows.
			widget.tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					single=position;
					gender = list.get(position).toString();
					Log.i("gender", "gender="+ gender);
				}
			});
			return convertView;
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
		// Back leaves without uploading, and no result is set.
		finish();		
	}

	@Override
	public void onNext() {
		// The save action uploads the current choice.
		uploadGender();	}
	
	/**
	 * Posts gendernum to /v1/modifyuserinfo. On status 0 it waits 100 ms so the toast shows, then
	 * returns RESULT_OK with the gender label and finishes. Any other status shows the server's
	 * msg.
	 */
	private void uploadGender(){
		RequestParams params = utils.getHeader();
		params.addBodyParameter("gender",gendernum );
		
		XutilManager.lbcPost(Config.domainName+"/v1/modifyuserinfo", params, new RequestCallBack<String>() {
							
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {	
				Log.i("responseInfo.result:", "nickname:"+ responseInfo.result);
				JSONObject object = JSON.parseObject(responseInfo.result);
				if(object.getIntValue("status")==0){
					toastCommom.ToastShow(getBaseContext(), null, "保存成功");
					new Handler().postDelayed(
							new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent(LbcGenderActivity.this, LbcPersonalInfoActivity.class);
									LbcGenderActivity.this.setResult(RESULT_OK, intent.putExtra(GENDER, gender));
									finish();
									toastCommom.dimiss();
								}
							}, 100);
				}else{
					toastCommom.ToastShow(getBaseContext(), null, object.getString("msg"));
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				toastCommom.ToastShow(getBaseContext(), null, msg);
			}

		});
	}

	/**
	 * Clearing the other two boxes makes the three act as a single choice. Those unchecks do not
	 * change gender or gendernum, because onCheckedChanged ignores them.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lbcman:
			lbcwoman.setChecked(false);
			lbcnogender.setChecked(false);
			break;
		case R.id.lbcwoman:
			lbcman.setChecked(false);
			lbcnogender.setChecked(false);
			break;
		case R.id.lbcnogender:
			lbcman.setChecked(false);
			lbcwoman.setChecked(false);
			break;

		default:
			break;
		} 
	}
	/**
	 * Only a check changes state. gender takes the box's visible text, and gendernum becomes 1 for
	 * lbcman, 2 for lbcwoman and 0 for lbcnogender. These are the same codes getUser_2 maps back
	 * to labels.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			gender = buttonView.getText().toString();
			if(buttonView==lbcman){
				gendernum=String.valueOf(1);
			}else if(buttonView==lbcwoman){
				gendernum=String.valueOf(2);
			}else{
				gendernum=	String.valueOf(0);
			}			
			Log.i("gender", gender);
		}
	}
}

/*
 * Shows a list of rows, each with edit, delete and mark buttons, plus a default image above the
 * list, and keeps at most one row marked at a time. selectedItem holds the marked row index, or -1
 * when none is marked. The row binder, the default image's click and the delete dialog all update
 * it, then refresh the adapter so the icons are redrawn from it. A header button opens
 * MallNewTaitouActivity for a result, and a returned result appends an empty row. Tapping a row
 * sends a company extra back to the caller and closes the screen.
 */
package com.prilavia.mall;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brataro.common.utils.DataAdapter;
import com.prilavia.view.wheel.MyDialog;
import com.brataro.common.view.LightToastView;
import com.prilavia.R;
import com.prilavia.bean.ShopingCartBean;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.util.Config;
import com.prilavia.util.utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class MallTaiTouActivity extends InitHeadActivity implements android.widget.AdapterView.OnItemClickListener{

	private TextView head_btn;
	private ListView listView;
	private DataAdapter listAdapter;
	private List<Object> listData=new ArrayList<Object>();
	private DataAdapter.InitViewData initData;
	private ImageView defaultTitle;
	/**
	 * Index of the marked row, or -1 when no row is marked; the default image shows the
	 * mall_pay_jxs_narmal drawable whenever the handlers here reset it to -1.
	 */
	private int selectedItem=-1;
	/**
	 * Only one delete dialog at a time: showMyDialog cancels the previous one before making a new
	 * one.
	 */
	private MyDialog myDialog;
	@Override
	protected int getLayoutId() {
			return R.layout.mall_taitou_layout;
	}

	@Override
	protected void initView() {
		initHeader(getResources().getString(R.string.mall_taitou));
		head_btn=(TextView) findViewById(R.id.head_btn);
		head_btn.setVisibility(View.VISIBLE);
		head_btn.setText(getResources().getString(R.string.mall_new_taitou));
		head_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This request code is the only one onActivityResult acts on, so returning from
				// this screen appends a row.
				showMallNewTaitouActivity(MallConstant.REQUEST_TAI_TOU);
			}
		});
		defaultTitle=(ImageView) findViewById(R.id.default_address_img);
		defaultTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only while a row is marked: it unmarks the row and redraws the list so no
				// row shows the marked icon.
				if(selectedItem>=0){
					defaultTitle.setImageDrawable(getResources().getDrawable(R.drawable.mall_pay_jxs_narmal));
					selectedItem=-1;
					listAdapter.notifyDataSetChanged();
				}
			}
		});
		listView=(ListView)findViewById(R.id.list);
		
	}
	private void showMallNewTaitouActivity(int requestCode){
		Intent intent=new Intent(this,MallNewTaitouActivity.class);
		startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onResume() {
		// Runs on every resume: the title list is requested each time, and the three placeholder
		// rows and the adapter are built on the first resume only.
		initData();
		super.onResume();
	}
	private void initListView(){
		initData=new DataAdapter.InitViewData() {
			@Override
			public void initViewData(View _convertView, List<Object> _objList, final int _position) {
				ImageView option=(ImageView)_convertView.findViewById(R.id.default_address);
				TextView company=(TextView)_convertView.findViewById(R.id.name);
				TextView taixId=(TextView)_convertView.findViewById(R.id.shui_hao);
				ImageView edit=(ImageView)_convertView.findViewById(R.id.edit);		
				ImageView delete=(ImageView)_convertView.findViewById(R.id.delete);
				edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Edit passes the row position as the request code, and onActivityResult
						// acts on a request code only when it equals REQUEST_TAI_TOU.
						showMallNewTaitouActivity(_position);
					}
				});
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showMyDialog(_position);
					}
				});
				option.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marking a row resets the default image, and the previously marked row
						// loses its icon on the redraw, because only selectedItem is drawn marked.
						selectedItem=_position;
						defaultTitle.setImageDrawable(getResources().getDrawable(R.drawable.mall_xz_normal));
						listAdapter.notifyDataSetChanged();
					}
				});
				
				// The marked row gets the mall_pay_jxs_narmal drawable and every other row gets
				// mall_xz_normal, so at most one row looks marked.
				if(_position==selectedItem){
					
					option.setImageDrawable(getResources().getDrawable(R.drawable.mall_pay_jxs_narmal));
				}else{
					option.setImageDrawable(getResources().getDrawable(R.drawable.mall_xz_normal));
				}
				
				
			}
		};
		listAdapter=new DataAdapter(this, listData, R.layout.mall_taitou_list_item,initData);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The extra is put on the intent that started this screen and handed back with
		// MallConstant.RESULT_CODE before finishing.
		Intent intent=getIntent();
		intent.putExtra("company", "杭州**有限公司");
		setResult(MallConstant.RESULT_CODE, intent);
		finish();
	}

	private void showMyDialog(final int _position){
		// Cancels any dialog still open, so a second delete tap cannot leave two dialogs acting on
		// different positions.
		if(myDialog!=null){
			myDialog.cancel();
		}
		myDialog=new MyDialog(this, R.layout.mall_dialog_two_button){
			@Override
			public void initSetting(Window window) {
				TextView message=(TextView) window.findViewById(R.id.message);
				TextView ok=(TextView) window.findViewById(R.id.ok);
				TextView cancel=(TextView) window.findViewById(R.id.cancel);
				message.setText(MallTaiTouActivity.this.getResources().getString(R.string.mall_delete_taitou_message));
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// _position is the index captured when the row was bound. After removal,
						// the rows below shift up and are rebound with new positions, and the mark
						// follows its row, or goes back to the default title with it.
						listData.remove(_position);
						// Example with selectedItem 2: deleting row 0 makes it 1, so the same row
						// stays marked; deleting row 2 clears it to -1; deleting row 3 leaves it
						// at 2.
						if(_position<selectedItem){
							selectedItem--;
						}else if(_position==selectedItem){
							selectedItem=-1;
							defaultTitle.setImageDrawable(getResources().getDrawable(R.drawable.mall_pay_jxs_narmal));
						}
						listAdapter.notifyDataSetChanged();
						// Closes the dialog only after the list and the mark are updated.
						myDialog.cancel();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.cancel();
					}
				});
			}
		};
		myDialog.open();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no data is ignored whatever its request code.
		if(data!=null){
			switch (requestCode) {
			case MallConstant.REQUEST_TAI_TOU:
				// The new row is an empty string, like the placeholder rows.
				listData.add("");
				listAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	private void initData(){
		// Built once, so rows added on return from the new-title screen or deleted stay.
		if(listAdapter==null){
			listData.clear();
			// Three empty-string placeholder rows fill the list until rows are added or deleted.
			for(int i=0;i<3;i++){
				listData.add("");
			}
			initListView();
		}
		
		/**
		 *  请求数据
		 */
		
		RequestParams params=utils.getHeader();
		XutilManager.getInstance().lbcPost(Config.domainName+"/v1/addresslist" , params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("responseInfo.result:","MallShopingCartActivity="+responseInfo.toString());
				utils.logcat(responseInfo.result);
				String str=responseInfo.result;
				
				JSONObject jsonObject = JSON.parseObject(str);
				
				
				// Status 0 shows the server message after parsing, status 1 shows and logs it, and
				// any other status gives no feedback.
				if(jsonObject.getIntValue("status")==0){
					ShopingCartBean shopingCartBean = JSON.parseObject(str, ShopingCartBean.class);
					
					if(shopingCartBean!=null&&shopingCartBean.getList()!=null){
						Log.i("responseInfo.result:","bean.getList()--"+shopingCartBean.getList().toString());
						shopingCartBean.getList();
						
						Log.i("MallShopingCartActivity","List="+shopingCartBean.getList());
					}
					LightToastView.showToast(MallTaiTouActivity.this, jsonObject.getString("msg"));
				}else if(1==jsonObject.getIntValue("status")){
					LightToastView.showToast(MallTaiTouActivity.this, jsonObject.getString("msg"));
					utils.logcat(jsonObject.getString("msg"));
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request only shows and logs the message, and the rows already on screen
				// stay.
				LightToastView.showToast(MallTaiTouActivity.this, msg);
				utils.logcat(msg);
			}
		});
		
	}
}

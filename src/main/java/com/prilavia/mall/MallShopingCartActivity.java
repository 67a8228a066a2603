/*
 * Shows a shopping cart whose rows can be selected and have their quantity changed, with a running
 * item count and total at the bottom, and opens the pay screen with that total. Four lists run in
 * parallel by row index: the adapter's row objects, selection flags, header text and quantities,
 * so every change to the rows must keep them the same length. initView wires the pay button and
 * calls initData, which sends the cart request, fills placeholder rows and builds the adapter.
 * Every click handler edits the lists, refreshes the adapter and calls calculationProductAndMoney
 * to redraw the footer.
 */
package com.prilavia.mall;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brataro.common.utils.CodeString;
import com.brataro.common.utils.DataAdapter;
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

public class MallShopingCartActivity extends InitHeadActivity{

	private TextView allProductNum,allMoney,toPay;
	private ListView listView;
	private DataAdapter listAdapter;
	private List<Object> listData =new ArrayList<Object>();
	/**
	 * Selection flag per row, same index as listData; only rows flagged true count toward the
	 * totals.
	 */
	private List<Boolean> listSelect=new ArrayList<Boolean>();
	/**
	 * Header text per row; a row whose tag is not reported empty by CodeString.isListEmpty shows a
	 * title bar above it.
	 */
	private List<Object> listTag=new ArrayList<Object>();
	/**
	 * Quantity per row, starting at 1; the minus button never takes it below 1.
	 */
	private List<Integer> listProductNum=new ArrayList<Integer>();
	private DataAdapter.InitViewData initData;
	/**
	 * Total price and item count of the selected rows, rebuilt from zero by
	 * calculationProductAndMoney and read by the pay button.
	 */
	private int money;
	private int number;
	private RequestParams params;
	@Override
	protected int getLayoutId() {
		return R.layout.mall_shoping_cart;
	}
    
	@Override
	protected void initView() {
		initHeader(getResources().getString(R.string.mall_shoping_car));
		allProductNum=(TextView) findViewById(R.id.all_product_number);
		allMoney=(TextView) findViewById(R.id.all_money);
		toPay=(TextView) findViewById(R.id.go_to_pay);
		toPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Quantities are always at least 1, so number is 0 exactly when no row is
				// selected.
				if(number==0){
					LightToastView.showToast(MallShopingCartActivity.this, "请选择商品");
				}else{
					Intent intent=new Intent(MallShopingCartActivity.this,MallPayActivity.class);
					// The total is sent as an int under the key "money", as of the last
					// recalculation.
					intent.putExtra("money", money);
					startActivity(intent);					
				}
			}
		});
		listView=(ListView) findViewById(R.id.list);
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}


	private void initData(){
		params=utils.getHeader();
		XutilManager.getInstance().lbcPost(Config.domainName+"/m/v1/shopcart" , params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("responseInfo.result:","MallShopingCartActivity="+responseInfo.toString());
				utils.logcat(responseInfo.result);
				String str=responseInfo.result;
				
				JSONObject jsonObject = JSON.parseObject(str);
				
				
				// Status 0 refreshes the rows, status 1 shows the server message, and any other
				// status ends with no toast and no change.
				if(jsonObject.getIntValue("status")==0){
					ShopingCartBean shopingCartBean = JSON.parseObject(str, ShopingCartBean.class);
					
					if(shopingCartBean!=null&&shopingCartBean.getList()!=null){
						Log.i("responseInfo.result:","bean.getList()--"+shopingCartBean.getList().toString());
						// The server's rows replace the placeholders in the adapter's own list, and the
						// parallel lists are rebuilt to match: unselected, untitled, quantity 1.
						listData.clear();
						listSelect.clear();
						listTag.clear();
						listProductNum.clear();
						for(Object item:shopingCartBean.getList()){
							listData.add(item);
							listSelect.add(false);
							listTag.add("");
							listProductNum.add(1);
						}
						// The adapter was built at the end of initData, before this callback can
						// run.
						listAdapter.notifyDataSetChanged();
						// All rows come back unselected, so the footer resets to 0 items and 0.
						calculationProductAndMoney();
						
						Log.i("MallShopingCartActivity","List="+shopingCartBean.getList());
					}
					// The server message is shown on status 0 even when the list is missing and
					// the rows are left as they were.
					LightToastView.showToast(MallShopingCartActivity.this, jsonObject.getString("msg"));
				}else if(1==jsonObject.getIntValue("status")){
					LightToastView.showToast(MallShopingCartActivity.this, jsonObject.getString("msg"));
					utils.logcat(jsonObject.getString("msg"));
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the placeholder rows stay on screen.
				LightToastView.showToast(MallShopingCartActivity.this, msg);
				utils.logcat(msg);
			}
		});
		
		// The request above is asynchronous, so these six placeholder rows are built before any
		// response arrives, which then replaces them. Each row starts unselected, untitled, with
		// quantity 1.
		for(int i=0;i<6;i++){
			listData.add(i);
			listSelect.add(false);
			listTag.add("");
			listProductNum.add(1);
		}
		// Only rows 0, 1 and 3 get header text; rows 2, 4 and 5 keep empty tags.
		listTag.set(0, "萝卜车");		
		listTag.set(1, "配件");		
		listTag.set(3, "萝卜车");
		initListView();
	}
	private void initListView(){
		
		 initData = new DataAdapter.InitViewData(){
			@Override
			public void initViewData(View _convertView, List<Object> _objList, final int _position) {
				LinearLayout titleLayout=(LinearLayout) _convertView.findViewById(R.id.title_layout);
				TextView title=(TextView)_convertView.findViewById(R.id.title);
				ImageView option=(ImageView) _convertView.findViewById(R.id.mall_list_item_option);
				TextView name=(TextView)_convertView.findViewById(R.id.mall_list_product_name);
				TextView unitPrice=(TextView)_convertView.findViewById(R.id.mall_product_unit_price);
				final TextView listItemNumber=(TextView)_convertView.findViewById(R.id.list_item_number);
				ImageView listItemReduction=(ImageView)_convertView.findViewById(R.id.list_item_reduction);
				ImageView listItemAdd=(ImageView)_convertView.findViewById(R.id.list_item_add);
				listItemNumber.setText(listProductNum.get(_position).toString());
				listItemReduction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int number=listProductNum.get(_position);
						// The minus button stops at 1: a quantity of 3 becomes 2, and a quantity
						// of 1 stays 1.
						if(number>1){
							listProductNum.set(_position, number-1);
						}else{
							listProductNum.set(_position, 1);
						}
						
						listAdapter.notifyDataSetChanged();
						calculationProductAndMoney();
					}
				});
				listItemAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int number=listProductNum.get(_position);
						// The plus button has no upper limit.
						listProductNum.set(_position, number+1);
						listAdapter.notifyDataSetChanged();
						calculationProductAndMoney();
					}
				});
						
				String titleName=listTag.get(_position).toString();
				if(CodeString.isListEmpty(titleName)){
					titleLayout.setVisibility(View.GONE);
				}else{
					titleLayout.setVisibility(View.VISIBLE);
					title.setText(titleName);
				}
				
				option.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap flips the row's flag, so a second tap deselects it and takes it
						// out of the totals.
						boolean select=listSelect.get(_position);
						select=!select;
						listSelect.set(_position, select);
						listAdapter.notifyDataSetChanged();
						calculationProductAndMoney();
					}
				});
				// The icon is set from listSelect on every bind, so a toggle shows once
				// notifyDataSetChanged redraws the row.
				if(listSelect.get(_position)){
					option.setImageDrawable(getResources().getDrawable(R.drawable.mall_xz_pressed));
				}else{
					option.setImageDrawable(getResources().getDrawable(R.drawable.mall_xz_normal));
				}
				
			}
		 };
		 // Built over listData, which initData has already filled with the placeholder rows.
		 listAdapter = new DataAdapter(this, listData, R.layout.mall_shoping_cart_list_item, initData);
		 listView.setAdapter(listAdapter);
	}

	
	/**
	 * Walks every row and, for each selected one, adds 1999 times its quantity to money and its
	 * quantity to number. Example: selected rows with quantities 2 and 1 give number 3 and money
	 * 3998 + 1999 = 5997.
	 */
	private void calculationProductAndMoney(){
		money=0;
		number=0;
		for(int i=0;i<listSelect.size();i++){
			if(listSelect.get(i)){
				// every product is priced at 1999
				money=money+1999*listProductNum.get(i);
				number=number+listProductNum.get(i);
			}
		}
		// The footer shows the count and the total in the same units the pay screen receives.
		allProductNum.setText("共计"+number+"件商品");
		allMoney.setText("￥"+money+"元");
	}
}

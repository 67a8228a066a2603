/*
 * Shows one paged record list, chosen by the "which" argument: 0 for recharge records, 1 for
 * withdrawal records. onCreateView builds the adapter for that mode. Each onStart posts a request
 * for the next 20 entries, appends the reply to that adapter and keeps the last entry's time as
 * the cursor for the following page. The host context also pushes recharge records here, and they
 * are appended the same way. Server errors and network failures appear as a toast.
 */
package com.prilavia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.R;
import com.prilavia.adapter.CashAdapter;
import com.prilavia.adapter.PayAdapter;
import com.prilavia.bean.CashRecord;
import com.prilavia.bean.PayRecord;
import com.prilavia.bean.Rechargelist;
import com.prilavia.bean.Withdrawlist;
import com.prilavia.interfer.OnMybagreordListener;
import com.prilavia.interfer.OnPayrecordListener;
import com.prilavia.okhttp.util.XutilManager;
import com.prilavia.util.Config;
import com.prilavia.util.ToastUtil;
import com.prilavia.util.utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class PayRecordFragment extends Fragment implements OnPayrecordListener{
	private PayAdapter adapter;
	private CashAdapter cashAdapter;
	ArrayList<PayRecord> payRecords=new  ArrayList<PayRecord>();
	ArrayList<CashRecord> cashRecords=new ArrayList<CashRecord>();

	
	/**
	 * "which" should be 0 or 1; any other value makes onCreateView return a null view and onStart
	 * fetch nothing.
	 */
	public static PayRecordFragment newInstance(int which) {
		PayRecordFragment myFragment = new PayRecordFragment();
		Bundle  args = new Bundle();
		args.putInt("which", which);
		myFragment.setArguments(args);
		return myFragment;
	}

	@Override
	public void onAttach(Context context) {
		// The host must implement OnMybagreordListener, or the cast after this call throws
		// ClassCastException; once registered, it pushes recharge records to onPayrecord.
		super.onAttach(context);
		((OnMybagreordListener)context).setOnPayRecord(this);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contentView=null;
		ListView recordlv;
		// Both cases inflate the same list layout and differ only in the adapter; onStart switches
		// on the same value, so each mode fetches into the adapter created here.
		switch (getArguments().getInt("which")) {
		case 0:
			contentView= LayoutInflater.from(getActivity()).inflate(R.layout.lbcpaylayout, null);
			recordlv=(ListView) contentView.findViewById(R.id.lbcrecordlv);
			adapter=new PayAdapter(getActivity(), payRecords);
			recordlv.setAdapter(adapter);
			break;

		case 1:
			contentView= LayoutInflater.from(getActivity()).inflate(R.layout.lbcpaylayout, null);
			recordlv=(ListView) contentView.findViewById(R.id.lbcrecordlv);
			cashAdapter=new CashAdapter(getActivity(), cashRecords);
			recordlv.setAdapter(cashAdapter);
			break;

		default:
			break;
		}
		return contentView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		switch (getArguments().getInt("which")) {
		case 0:
			payRecord();
			break;

		case 1:
			cashRecord();
			break;

		default:
			break;
		}
	}

	/**
	 * Appends the pushed records after those already shown and refreshes the list once at the end.
	 */
	@Override
	public void onPayrecord(boolean isSash,ArrayList<PayRecord> payRecord) {
		for (PayRecord pay : payRecord) {
			 adapter.addPayRecord(pay);
		}
		adapter.notifyDataSetChanged();
		
	}

	@Override
	public void onCashrecord(boolean isSash,ArrayList<CashRecord> cashRecord) {
		
	}
	/**
	 * Paging cursor, null until a page loads, so String.valueOf makes the first request send the
	 * text "null"; after that it holds the last record's time.
	 */
	protected String	time;
	private void payRecord() {
		RequestParams params=utils.getHeader();
		params.addBodyParameter("time", String.valueOf(time));
		params.addBodyParameter("count", "20");
		// onStart runs each time the fragment starts and the adapter is never cleared, so each
		// return appends another page. For example, a second start after 20 records sends the 20th
		// record's time and adds up to 20 more.
		XutilManager.lbcPost(Config.domainName+"/v1/rechargelist", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("responseInfo.result:", "nickname:" + responseInfo.result);
				JSONObject jsonObj=JSON.parseObject(responseInfo.result);
				// Status 0 means success; any other status shows the server's msg field instead.
				if (jsonObj.getIntValue("status")==0) {
					Rechargelist rechargelist=JSON.parseObject(responseInfo.result, Rechargelist.class);
					if (rechargelist!=null&&rechargelist.getList()!=null&&rechargelist.getList().size()>0) {
						for (int i = 0; i < rechargelist.getList().size(); i++) {
							adapter.addPayRecord(rechargelist.getList().get(i));
							// Only the final element moves the cursor, so the next request
							// continues after the last record shown.
							if (i==rechargelist.getList().size()-1) {
								time=rechargelist.getList().get(i).getTime();
							}
						}
						adapter.notifyDataSetChanged();
					}
				}else {
					ToastUtil.show(getActivity(),jsonObj.getString("msg"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(getActivity(),msg);
			}
		});
	}
	/**
	 * Withdrawal cursor, taken from the last record's create_time; unlike time, it is passed as
	 * is, so it is null before the first page.
	 */
	protected String	create_time;
	private void cashRecord() {
		RequestParams params=utils.getHeader();
		params.addBodyParameter("time", create_time);
		params.addBodyParameter("count", "20");
		params.addBodyParameter("type", "1");
		XutilManager.lbcPost(Config.domainName+"/v1/withdrawlist", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("responseInfo.result:", "nickname:" + responseInfo.result);
				JSONObject jsonObj=JSON.parseObject(responseInfo.result);
				if (jsonObj.getIntValue("status")==0) {
					Withdrawlist withdrawlist=JSON.parseObject(responseInfo.result, Withdrawlist.class);
					if (withdrawlist!=null&&withdrawlist.getList()!=null&&withdrawlist.getList().size()>0) {
						for (int i = 0; i < withdrawlist.getList().size(); i++) {
							cashAdapter.addPayRecord(withdrawlist.getList().get(i));
							if (i==withdrawlist.getList().size()-1) {
								create_time=withdrawlist.getList().get(i).getCreate_time();
							}
						}
						cashAdapter.notifyDataSetChanged();
					}
				}else {
					ToastUtil.show(getActivity(),jsonObj.getString("msg"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(getActivity(),msg);
			}
		});
	}
}

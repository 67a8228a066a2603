/*
 * Shows top-up records, one row per PayRecord, with the same row layout and holder scheme as the
 * withdrawal list; only the fixed title and the money and time getters differ.
 */
package com.prilavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.R;
import com.prilavia.bean.PayRecord;

import java.util.ArrayList;

/** 充值记录 */
public class PayAdapter extends BaseAdapter {
	
	private View view;
	private ArrayList<PayRecord> payRecords;

	/**
	 * The list passed in is kept, not copied, so later adds and clears act on the caller's list;
	 * none of them calls notifyDataSetChanged.
	 */
	public PayAdapter(Context activity,ArrayList<PayRecord> payRecords) {
		super();
		view = LayoutInflater.from(activity).inflate(R.layout.lbcpayrecorditem, null);
		this.payRecords = payRecords;
	}

	public void addPayRecord(PayRecord payReccord){
		payRecords.add(payReccord);
	}
	
	public void clearPayRecord(){
		payRecords.clear();
	}

	@Override
	public int getCount() {
		return payRecords.size();
	}

	@Override
	public PayRecord getItem(int position) {
		return payRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses the package-level PayHolder; rows recycled through convertView already carry one in
		// their tag.
		PayHolder payHolder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lbcpayrecorditem, parent, false);
			payHolder = new PayHolder();
			payHolder.lbcpaytitle = (TextView) convertView.findViewById(R.id.lbcpaytitle);
			payHolder.lbc_money = (TextView) convertView.findViewById(R.id.lbc_money);
			payHolder.lbc_time = (TextView) convertView.findViewById(R.id.lbc_time);
			convertView.setTag(payHolder);
		}else{
			payHolder =  (PayHolder) convertView.getTag();
		}
		PayRecord payRecord = getItem(position);
		// The title is the same fixed text on every row.
		payHolder.lbcpaytitle.setText("充值记录");
		payHolder.lbc_money.setText(payRecord.getMoney());
		payHolder.lbc_time.setText(payRecord.getTime());
		return convertView;
	}

}

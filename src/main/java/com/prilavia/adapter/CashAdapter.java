/*
 * Shows withdrawal records in a list, one row per CashRecord from the list passed in. Rows reuse
 * convertView through a holder, so each rebind only resets the three text views. The title is
 * always the same fixed label.
 */
package com.prilavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.R;
import com.prilavia.bean.CashRecord;

import java.util.ArrayList;

/** 提现记录 */
public class CashAdapter extends BaseAdapter {
	
	/**
	 * A nested holder with the same name as the package-level PayHolder; inside this class it
	 * shadows that one.
	 */
	class PayHolder{
		TextView lbcpaytitle;
		TextView lbc_money;
		TextView lbc_time;
	}
	
	private View view;
	private ArrayList<CashRecord> cashRecords;

	
	
	/**
	 * Keeps the caller's list itself, so addPayRecord and clearPayRecord change that list too;
	 * neither notifies the view.
	 */
	public CashAdapter(Context activity,ArrayList<CashRecord> cashRecords) {
		super();
		view = LayoutInflater.from(activity).inflate(R.layout.lbcpayrecorditem, null);
		this.cashRecords = cashRecords;
	}

	public void addPayRecord(CashRecord payReccord){
		cashRecords.add(payReccord);
	}
	
	public void clearPayRecord(){
		cashRecords.clear();
	}

	@Override
	public int getCount() {
		return cashRecords.size();
	}

	@Override
	public CashRecord getItem(int position) {
		return cashRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayHolder payHolder = null;
		// First use of a row view: inflate with the parent for layout params but without
		// attaching, then cache the text views in the tag.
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
		CashRecord cashRecord = getItem(position);
		payHolder.lbcpaytitle.setText("提现记录");
		payHolder.lbc_money.setText(cashRecord.getBalance());
		payHolder.lbc_time.setText(cashRecord.getCreate_time());
		
		return convertView;
	}

}

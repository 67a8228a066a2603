/*
 * Row views are recycled: a row is inflated only when the list view offers no old one. The
 * callback runs on every getView, so it must set every part of the row it shows.
 */
package com.brataro.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the caller's own list: rows inflate itemLayoutId and the callback fills
 * them. The list is kept by reference, so the caller changes it and calls
 * notifyDataSetChanged.
 */
public class DataAdapter extends BaseAdapter {
	private Context context;
	private List<Object> data;
	private int itemLayoutId;
	private InitViewData initViewData;

	public interface InitViewData {
		void initViewData(View convertView, List<Object> objList, int position);
	}

	public DataAdapter(Context context, List<Object> data, int itemLayoutId, InitViewData initViewData) {
		this.context = context;
		this.data = data;
		this.itemLayoutId = itemLayoutId;
		this.initViewData = initViewData;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when the caller inserts or removes items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent with attachToRoot false applies the row layout's params
			// without adding the row, which the list view adds itself.
			convertView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
		}
		initViewData.initViewData(convertView, data, position);
		return convertView;
	}
}

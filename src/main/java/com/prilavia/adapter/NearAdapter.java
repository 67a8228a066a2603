/*
 * Lists nearby SiteBean entries, numbered from 1, each with a name, a distance text and a button.
 * A tap on a row's button passes that row's site to the OnItemClick callback supplied at
 * construction. Each bind creates a NearListener that remembers the row's position.
 */
package com.prilavia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.prilavia.R;
import com.prilavia.bean.SiteBean;

import java.util.ArrayList;

public class NearAdapter extends BaseAdapter {
	public interface OnItemClick{
		void onItemClick(SiteBean bean);
	}
	private LayoutInflater mInflater;
	private ArrayList<SiteBean> beans;
	/**
	 * Holder of the most recently bound row, shared by all rows; listeners read only its button
	 * id.
	 */
	private NearHolder holder;
	private OnItemClick itemClick;
	
	public NearAdapter(Context context,OnItemClick itemClick) {
		super();
		mInflater = LayoutInflater.from(context);
		beans = new ArrayList<SiteBean>();
		this.itemClick = itemClick;
	}
	
	/**
	 * Duplicates are detected with SiteBean equals; only a real addition refreshes the list.
	 */
	public void addBean(SiteBean bean){
		if(!beans.contains(bean)){
		beans.add(bean);
		notifyDataSetChanged();
		}
	}
	/**
	 * Unlike addBean, this does not refresh the list.
	 */
	public void clear(){
		beans.clear();
	}
	
	class NearHolder{
		TextView icon;
		TextView name;
		TextView distance;
		Button gohere;
	}
	
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public SiteBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder = new NearHolder();
			convertView = mInflater.inflate(R.layout.nearitem, null);
			holder.icon = (TextView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.gohere = (Button) convertView.findViewById(R.id.gohere);
			convertView.setTag(holder);
		}else{
			holder = (NearHolder) convertView.getTag();
		}
		
		SiteBean bean = getItem(position);
		// Position 0 is shown as 1.
		holder.icon.setText(String.valueOf(position+1)+".");
		holder.name.setText(bean.getName());
		Log.i("bean.getDistance()", bean.getDistance());
		holder.distance.setText(bean.getDistance());
		holder.gohere.setOnClickListener(new NearListener(position));
		// A recycled row may carry another site's chosen (hidden, disabled) button.
		holder.gohere.setVisibility(View.VISIBLE);
		holder.gohere.setEnabled(true);
		
		return convertView;
	}
	
	class NearListener implements View.OnClickListener{
		
		private int position;
		
		public NearListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Every row inflates the same nearitem layout, so this id check passes for the go-here
			// button of any row, not only the last-bound one.
			if(v.getId()==holder.gohere.getId()){
				// getItem is read at tap time, so the site passed on is whatever now sits at this
				// position.
				itemClick.onItemClick(getItem(position));
				// The tapped button is hidden and disabled until its row is bound again.
				v.setVisibility(View.INVISIBLE);
				v.setEnabled(false);
			}
		}
		
	}

}

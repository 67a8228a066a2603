/*
 * Backs a list of at most five NbCar devices. addDev ignores duplicates and anything past the cap.
 * getView builds each row as a labelled icon whose image depends on the car's bind state and
 * model. It forwards taps to the listener given to setOnItemClickListener, passing the row
 * position.
 */
package com.prilavia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.R;
import com.prilavia.bean.NbCar;
import com.prilavia.view.BlueImageLayout;

import java.util.Vector;

public class BlueAdapter extends BaseAdapter {
	private Context context;
	private Vector<NbCar> devices;
	/**
	 * Cap on stored devices; also the Vector's initial capacity.
	 */
	private static final int MAX =5;
	private BlueImageLayout.OnItemClickListener click;
	public BlueAdapter(Context context) {
		super();
		this.context = context;
		devices = new Vector<NbCar>(MAX);
	}
	
	/**
	 * Silently drops the device when five are already held or an equal one is present; it does not
	 * call notifyDataSetChanged itself.
	 */
	public void addDev(NbCar device){
		if(!(devices.size()>=MAX)){
			if(!devices.contains(device)){
				devices.add(device);
			}
		}
	}
	
	/**
	 * Also leaves refreshing the list to the caller.
	 */
	public void clearBlue(){
		devices.clear();
	}
	
	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public NbCar getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		convertView  = LayoutInflater.from(context).inflate(R.layout.deviceitem, null);
		TextView devs = (TextView) convertView.findViewById(R.id.devs);
		NbCar car =getItem(position);
		// Bound and unbound cars use different drawables for models 1, 2, 4 and 5; no drawable is
		// set for any other model.
		if(car.isBind()){
			if(car.getModel()==1){
				devs.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.c_normal), null, null);
			}else if(car.getModel()==2){
				devs.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.c_hulup), null, null);
			}else if(car.getModel()==4){
				devs.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.c_ak_pressed), null, null);
			}else if(car.getModel()==5){
				devs.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.ae_pressed), null, null);
			}
		}else{
			if(car.getModel()==1){
				devs.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.c_press), null, null);
			}else if(car.getModel()==2){
				devs.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.c_hulu), null, null);
			}else if(car.getModel()==4){
				devs.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.c_ak_normal), null, null);
			}else if(car.getModel()==5){
				devs.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.ae_normal), null, null);
			}
		}
		// Appending an empty string turns a null name into the text null.
		devs.setText(car.getName()+"");
		devs.setTag(position);
		// The listener receives the final position captured here; setOnItemClickListener must have
		// been called before a tap arrives.
		devs.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				click.onItemClick(v, position);
				Log.i("888888", "0000000000000000000000000000000000000");
			}
		});
		Log.i("888888", "0000000000000000000000000000000000000");
		return convertView;
	}
	
	public void setOnItemClickListener(BlueImageLayout.OnItemClickListener click){
		this.click  = click;
	}
}

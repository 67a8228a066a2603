/*
 * Shows a centered dialog holding a white list of four fixed entries: a larger heading row first,
 * then choices that each open LbcScanActivity and dismiss the dialog. createDialog builds the
 * dialog, its layout and its list into static fields. The dialog from the most recent call is
 * therefore the one that item clicks dismiss and that setTitile returns.
 */
package com.prilavia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.LbcScanActivity;
import com.prilavia.R;

public class CustomDialog extends Dialog {

	private static RelativeLayout view;
	private static ListView listview;
	private static MyAdapter mMyAdapter;
	private Context context = null;
	private static CustomDialog customProgressDialog = null;
	private static String[] data = new String[] { "选择配对类型", "我的萝卜车", "租赁萝卜车", "朋友授权萝卜车" };

	/**
	 * The instance built here is not the one given content; createDialog builds a separate themed
	 * dialog into the static field.
	 */
	public CustomDialog(Context context) {
		super(context);
		this.context = context;
		createDialog(context);

	}

	/**
	 * Used by createDialog; this constructor keeps no context and builds no content itself.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomDialog createDialog(Context context) {
		customProgressDialog = new CustomDialog(context, R.style.CustomDialog);
		view = new RelativeLayout(context);
		listview = new ListView(context);
		listview.setDividerHeight(2);
		listview.setBackgroundColor(Color.WHITE);
		mMyAdapter = new MyAdapter(context);
		listview.setAdapter(mMyAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the heading, so clicks on it do nothing.
				if (position != 0) {
					 Intent intent = new Intent(context, LbcScanActivity.class);
					 context.startActivity(intent);
					customProgressDialog.dismiss();
				}
			}
		});
		view.addView(listview);
		customProgressDialog.setContentView(view);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null) {
			return;
		}

	}

	/**
	 * Ignores the title and returns the dialog from the latest createDialog call.
	 */
	public CustomDialog setTitile(String strTitle) {
		return customProgressDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed on to the base Dialog handling; every other key is.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public static final class ViewHolder {
		public TextView title;
	}

	public static class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The rows come from the static four-entry array, shared by every adapter instance.
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.item, null);// 根据自定义的Item布局加载布局
				ViewHolder holder = new ViewHolder();

				holder.title = (TextView) convertView.findViewById(R.id.ItemTitle);
				holder.title.setText(data[position]);// 设置布局中TextView的文本值
				// The first row is the heading: 25 sp in dark grey, while the others are 20 sp in
				// black.
				if (position == 0) {
					holder.title.setTextSize(25);
					holder.title.setTextColor(0xff303030);
				} else {
					holder.title.setTextSize(20);
					holder.title.setTextColor(Color.BLACK);
				}

			} else {
				ViewHolder tag = ((ViewHolder) convertView.getTag());
			}

			return convertView;
		}

	}
}

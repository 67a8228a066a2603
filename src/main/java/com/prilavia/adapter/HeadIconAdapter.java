/*
 * Grid adapter for picking one image from a list of PhotoItem thumbnails. A parallel Vector holds
 * one flag per photo recording which item is checked. changeState updates the flags and asks the
 * view to refresh. getView copies each flag onto the row's CheckBox while BitmapUtils loads the
 * thumbnail into a square a third of the screen wide.
 */
package com.prilavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prilavia.LbcApplication;
import com.prilavia.R;
import com.prilavia.util.PhotoItem;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HeadIconAdapter extends BaseAdapter {

	List<PhotoItem> photoItems = new ArrayList<PhotoItem>();
	/**
	 * Filled once in the constructor to the photo count, all false.
	 */
	private Vector<Boolean> mImage_bs = new Vector<Boolean>();

	private LayoutInflater inflater;

	private BitmapUtils bitmapUtils;

	public HeadIconAdapter(Context context, List<PhotoItem> photoItems) {
		inflater = LayoutInflater.from(context);
		this.photoItems = photoItems;
		bitmapUtils = new BitmapUtils(context);
		for (int i = 0; i < this.photoItems.size(); i++) {
			mImage_bs.add(false);
		}
	}

	@Override
	public int getCount() {
		return photoItems.size();
	}

	@Override
	public Object getItem(int position) {
		return photoItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HeadHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.headiconselectitem, null);
			holder = new HeadHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.imageitem);
			// The cast happens before the division, so a width of 1080 gives 360-pixel sides.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) LbcApplication.CURRENT_SCREEN_WIDTH / 3,
					(int) LbcApplication.CURRENT_SCREEN_WIDTH / 3);
			holder.iconView.setLayoutParams(layoutParams);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (HeadHolder) convertView.getTag();
		}

		 PhotoItem pho=(PhotoItem) getItem(position);
		 bitmapUtils.display(holder.iconView, pho.getThumbnailPath());
		 holder.checkBox.setChecked(mImage_bs.get(position));
		return convertView;
	}

	/**
	 * -1 means nothing has been tapped yet.
	 */
	private int lastPosition = -1;

	/**
	 * Clears the previous pick, then toggles the tapped one. With lastPosition 2, tapping 5
	 * unchecks 2 and checks 5. Tapping 5 again first clears 5 and then toggles it back to checked.
	 */
	public void changeState(int position) {
		if (lastPosition != -1)
			this.mImage_bs.setElementAt(false, lastPosition);
		// 点击一个item
		mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
		lastPosition = position;
		notifyDataSetChanged();
	}

	public class HeadHolder {
		ImageView iconView;
		CheckBox checkBox;
	}
}

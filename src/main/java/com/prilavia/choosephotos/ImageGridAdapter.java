/*
 * Thumbnails, falling back to the full image, load through xUtils BitmapUtils. The selection lives
 * in the ImageItem objects themselves, so the caller's list reflects every tap. selectTotal is
 * counted once from those flags and then kept in step by the tap handler.
 */
package com.prilavia.choosephotos;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prilavia.R;

import java.util.List;

/**
 * The album grid: each image with its thumbnail and a corner mark. A tap on the mark selects or
 * deselects the image, up to nine; a tenth is refused with message 0 to the handler. Each change of
 * the selection goes to the TextCallback with the number selected.
 */
public class ImageGridAdapter extends BaseAdapter {
	private static final int MAX_SELECTED = 9;

	public interface TextCallback {
		public void onListen(int count);
	}

	private final Activity act;
	private final List<ImageItem> dataList;
	private final Handler mHandler;
	private final BitmapUtils bitmapUtils;
	private TextCallback textcallback;
	/**
	 * Starts from the items already flagged, so a list with 9 preselected items refuses any new
	 * pick. It is not recounted if the caller changes flags outside the adapter.
	 */
	private int selectTotal = 0;

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
		this.act = act;
		this.dataList = list;
		this.mHandler = mHandler;
		bitmapUtils = new BitmapUtils(act);
		for (ImageItem item : list) {
			if (item.isSelected) {
				selectTotal++;
			}
		}
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		private ImageView iv;
		private ImageView selected;
		private TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A recycled row reuses its Holder from the tag, so the three findViewById lookups run
		// once per row view.
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(R.layout.imag_item_image_grid, parent, false);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		bitmapUtils.display(holder.iv, item.thumbnailPath != null ? item.thumbnailPath : item.imagePath);
		showSelected(holder, item.isSelected);
		// Set anew on every getView, because a recycled row now shows a different item and the
		// closure must point at it.
		holder.selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With 9 selected, tapping an unselected item only sends message 0 and changes
				// nothing. Tapping a selected one still goes through and drops the count to 8.
				if (!item.isSelected && selectTotal >= MAX_SELECTED) {
					mHandler.sendEmptyMessage(0);
					return;
				}
				item.isSelected = !item.isSelected;
				selectTotal += item.isSelected ? 1 : -1;
				showSelected(holder, item.isSelected);
				if (textcallback != null) {
					textcallback.onListen(selectTotal);
				}
			}
		});
		return convertView;
	}

	private void showSelected(Holder holder, boolean selected) {
		// Resource 0 clears the mark and the text background, so a recycled row never keeps the
		// previous item's selected look.
		holder.selected.setImageResource(selected ? R.drawable.imag_icon_data_select : 0);
		holder.text.setVisibility(selected ? View.VISIBLE : View.GONE);
		holder.text.setBackgroundResource(selected ? R.drawable.imag_bgd_relatly_line : 0);
	}
}

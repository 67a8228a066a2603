/*
 * Shows a profile-detail list where the first row holds an avatar and a label, and every later row
 * shows a label with its value, each taken from a PersonInfo. getItemViewType splits position 0
 * from the rest. getView inflates or reuses the matching layout and its holder, then binds the
 * item. Avatar images load through one shared BitmapUtils instance.
 */
package com.prilavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.PersonInfo;
import com.prilavia.R;
import com.prilavia.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class PersonalInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Held by reference; the caller's later edits are read on the next getCount or getView.
	 */
	ArrayList<PersonInfo> personInfos;

	private BitmapUtils bitmapUtils;

	final static int TYPE_1 = 0;
	final static int TYPE_2 = 1;

	@SuppressWarnings("deprecation")
	public PersonalInfoAdapter(Context context, ArrayList<PersonInfo> personals) {
		super();
		inflater = LayoutInflater.from(context);
		this.personInfos = personals;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem is never called on null.
		return personInfos == null ? 0 : personInfos.size();
	}

	@Override
	public PersonInfo getItem(int position) {
		return personInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 gets TYPE_1; every other position, including those past the list, gets
		// TYPE_2.
		int type = TYPE_2;
		if (position == 0) {
			type = TYPE_1;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the two distinct values getItemViewType returns so that recycled views match
		// their type.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PerHolder mPerHolder = null;
		PerInfoHolder mPerInfoHolder = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				// Passing the parent with attachToRoot false keeps the layout params from the XML
				// root without adding the view to the list.
				convertView = inflater.inflate(R.layout.personalinfoitem01,
						parent, false);
				mPerInfoHolder = new PerInfoHolder();
				mPerInfoHolder.mHeadIcon = (CircleImageView) convertView
						.findViewById(R.id.headicon);
				mPerInfoHolder.mItemName = (TextView) convertView.findViewById(R.id.itemname);
				convertView.setTag(mPerInfoHolder);
				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.personalinfoitem02,
						parent, false);
				mPerHolder = new PerHolder();
				mPerHolder.mItemName = (TextView) convertView
						.findViewById(R.id.itemname);
				mPerHolder.mSign = (TextView) convertView
						.findViewById(R.id.sign);
				convertView.setTag(mPerHolder);
				break;
			}
		} else {
			// A recycled view always comes from the same type's pool, so its tag casts to the
			// holder that type created.
			switch (type) {
			case TYPE_1:
				mPerInfoHolder = (PerInfoHolder) convertView.getTag();
				break;
			case TYPE_2:
				mPerHolder = (PerHolder) convertView.getTag();
				break;
			}
		}
		PersonInfo personal = getItem(position);
		switch (type) {
		case TYPE_1:
			// The fallback is set on the shared loader before each display, so a failed avatar
			// load shows it.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.touxiang);
			bitmapUtils.display(mPerInfoHolder.mHeadIcon, personal.getUrl());
			mPerInfoHolder.mItemName.setText(personal.getMenu());
			break;
		case TYPE_2:
			// getMenu supplies the row label and getContent its value.
			mPerHolder.mSign.setText(personal.getContent());
			mPerHolder.mItemName.setText(personal.getMenu());
			break;
		}
		return convertView;
	}

	/**
	 * Only mHeadIcon and mItemName are filled for the header row.
	 */
	public class PerInfoHolder {
		CircleImageView mHeadIcon;
		TextView mNickName;
		TextView mSign;
		ImageView mToRight;
		TextView mItemName;
	}

	public class PerHolder {
		TextView mItemName;
		TextView mSign;
		ImageView mToRight;
	}
}

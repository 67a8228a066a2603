/*
 * Builds the rows of a personal-page list from a list of Personal items, where each row's layout
 * is chosen by its position rather than by the item's data. getItemViewType maps each position to
 * one of five layouts. getView first makes or reuses a view and its holder for that layout, then
 * fills the holder from the item at that position. Row heights and icon padding are set in code
 * through utils.dip2px. The screen height kept in LbcApplication sizes one of the rows.
 */
package com.prilavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.LbcApplication;
import com.prilavia.R;
import com.prilavia.bean.Personal;
import com.prilavia.util.utils;
import com.prilavia.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class PersonalAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference, not copied, so changes the caller later makes to it are seen
	 * on the next getCount or getView.
	 */
	ArrayList<Personal> personals;

	/**
	 * One loader serves every row; the failed-load image is set on it again each time a position-0
	 * row is bound.
	 */
	private BitmapUtils bitmapUtils;

	/**
	 * These values are what getItemViewType returns. They must stay in the range 0 to
	 * getViewTypeCount() - 1 so the list can keep one pool of recycled views per type.
	 */
	final static int TYPE_1 = 0;
	final static int TYPE_2 = 1;
	final static int TYPE_3 = 2;
	final static int TYPE_4 = 3;
	final static int TYPE_5 = 4;

	@SuppressWarnings("deprecation")
	public PersonalAdapter(Context context, ArrayList<Personal> personals) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.personals = personals;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView are never reached with a null
		// list.
		return personals == null ? 0 : personals.size();
	}

	@Override
	public Personal getItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException from ArrayList.get.
		return personals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 3 to 8 and 12 onward fall through to TYPE_4. For example, position 5 gives
		// TYPE_4, 9 gives TYPE_3 and 11 gives TYPE_5.
		int type = TYPE_4;
		if (position == 0) {
			type = TYPE_1;
		} else if (position == 1) {
			type = TYPE_2;
		} else if (position == 2 || position == 9) {
			type = TYPE_3;
		} else if(position == 10||position == 11) {
			type = TYPE_5;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// This count must match the five distinct values getItemViewType can return, or recycled
		// views could be handed to a row of the wrong type.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EditHolder mEditHolder = null;
		PerHolder mPerHolder = null;
		PerInfoHolder mPerInfoHolder = null;
		LineHolder mLineHolder = null;
		OtherHolder mOtherHolder = null;
		int type = getItemViewType(position);
		// With no view to recycle, the layout is inflated and its child views are looked up once
		// and stored in a holder set as the view's tag.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				// Inflating with a null parent drops the layout params from the XML root. The
				// TYPE_2, TYPE_4 and TYPE_5 rows set their own AbsListView params for this reason.
				convertView = inflater.inflate(R.layout.personalitem01, null);
				mPerInfoHolder = new PerInfoHolder();
				mPerInfoHolder.mHeadIcon = (CircleImageView) convertView
						.findViewById(R.id.headicon);
				mPerInfoHolder.mNickName = (TextView) convertView
						.findViewById(R.id.nickname);
				mPerInfoHolder.mSign = (TextView) convertView
						.findViewById(R.id.sign);
				convertView.setTag(mPerInfoHolder);

				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.personalitem02, null);
				mEditHolder = new EditHolder();
				mEditHolder.mItemName = (TextView) convertView
						.findViewById(R.id.itemname);
				mEditHolder.mSign = (TextView) convertView
						.findViewById(R.id.sign);
				// The row height is a ninth of the screen height left after 250dp. For example,
				// with a screen height of 1920 and dip2px returning 750, (1920 - 750) / 9 gives
				// 130 pixels.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						(int) ((LbcApplication.CURRENT_SCREEN_HEIGHT - utils
								.dip2px(context, 250)) / 9));
				convertView.setLayoutParams(lp);

				mEditHolder.mItemName.setCompoundDrawablePadding(utils.dip2px(context, 10));
				convertView.setTag(mEditHolder);
				break;
			case TYPE_3:
				convertView = inflater.inflate(R.layout.personalitem03, null);
				mLineHolder = new LineHolder();
				mLineHolder.lbcline = convertView.findViewById(R.id.lbcline);
				convertView.setTag(mLineHolder);
				break;
			case TYPE_4:
				convertView = inflater.inflate(R.layout.personalitem04, null);
				mPerHolder = new PerHolder();
				mPerHolder.mItemName = (TextView) convertView
						.findViewById(R.id.itemname);
				mPerHolder.mSign = (TextView) convertView
						.findViewById(R.id.sign);
				AbsListView.LayoutParams mlp4 = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, utils.dip2px(context, 40));
				convertView.setLayoutParams(mlp4);

				mPerHolder.mItemName.setCompoundDrawablePadding(utils.dip2px(context, 10));
				convertView.setBackgroundColor(0xff28292c);
				convertView.setTag(mPerHolder);
				break;
			case TYPE_5:
				convertView = inflater.inflate(R.layout.personalitem04, null);
				convertView.setBackgroundColor(0x202021);
				mOtherHolder = new OtherHolder();
				mOtherHolder.mItemName = (TextView) convertView
						.findViewById(R.id.itemname);
				mOtherHolder.mSign = (TextView) convertView
						.findViewById(R.id.sign);
				AbsListView.LayoutParams mlp5 = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, utils.dip2px(context, 40));
				convertView.setLayoutParams(mlp5);

				mOtherHolder.mItemName
						.setCompoundDrawablePadding(utils.dip2px(context, 10));
				convertView.setBackgroundColor(0xff28292c);
				convertView.setTag(mOtherHolder);
				break;
			}
		} else {
			// The list only hands back a view made for the same view type, so the tag cast matches
			// the holder that branch created.
			switch (type) {
			case TYPE_1:
				mPerInfoHolder = (PerInfoHolder) convertView.getTag();
				break;
			case TYPE_2:
				mEditHolder = (EditHolder) convertView.getTag();
				break;
			case TYPE_3:
				mLineHolder = (LineHolder) convertView.getTag();
				break;
			case TYPE_4:
				mPerHolder = (PerHolder) convertView.getTag();
				break;
			case TYPE_5:
				mOtherHolder = (OtherHolder) convertView.getTag();
				break;
			}
		}
		// Binding happens on every call, new or recycled, so every field a type uses must be set
		// here, including visibility.
		Personal personal = getItem(position);
		switch (type) {
		case TYPE_1:
			// The fallback image is set before display so that a failed load of the avatar URL
			// shows it.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.touxiang);
			bitmapUtils.display(mPerInfoHolder.mHeadIcon, personal.getImgUrl());
			mPerInfoHolder.mNickName.setText(personal.getNickName());
			mPerInfoHolder.mSign.setText(personal.getSign());
			break;
		case TYPE_2:
			mEditHolder.mItemName.setText(personal.getItemname());
			mEditHolder.mItemName
					.setCompoundDrawablesRelativeWithIntrinsicBounds(
							personal.getDrawable(), null, null, null);
			break;
		case TYPE_3:
			// Divider rows carry no item data and need no binding.
			break;
		case TYPE_4:
			// Only the row three from the end shows its sign text; the other rows hide it but keep
			// its space. With 13 items that is position 10, which is TYPE_5, so the TYPE_5 branch
			// below shows it instead of this one.
			if (getCount() - 3 == position) {
				mPerHolder.mSign.setVisibility(View.VISIBLE);
				mPerHolder.mSign.setText(personal.getSign());
			} else {
				mPerHolder.mSign.setVisibility(View.INVISIBLE);
			}
			mPerHolder.mItemName.setText(personal.getItemname());
			mPerHolder.mItemName
					.setCompoundDrawablesRelativeWithIntrinsicBounds(
							personal.getDrawable(), null, null, null);
			break;
		case TYPE_5:
			if (getCount() - 3 == position) {
				mOtherHolder.mSign.setVisibility(View.VISIBLE);
				mOtherHolder.mSign.setText(personal.getSign());
			} else {
				mOtherHolder.mSign.setVisibility(View.INVISIBLE);
			}
			mOtherHolder.mItemName.setText(personal.getItemname());
			mOtherHolder.mItemName
					.setCompoundDrawablesRelativeWithIntrinsicBounds(
							personal.getDrawable(), null, null, null);
			break;
		}
		return convertView;
	}

	/**
	 * Holder for the TYPE_2 row; only the item name is bound.
	 */
	class EditHolder {
		TextView mItemName;
		TextView mSign;
	}

	/**
	 * Holder for the position-0 row with avatar, nickname and sign.
	 */
	class PerInfoHolder {
		CircleImageView mHeadIcon;
		TextView mNickName;
		TextView mSign;
		ImageView mToRight;
		TextView mItemName;
	}

	class PerHolder {
		TextView mItemName;
		TextView mSign;
	}

	/**
	 * Holder for the TYPE_3 row, which holds only a line view.
	 */
	class LineHolder {
		public View lbcline;
	}
	
	class OtherHolder {
		TextView mItemName;
		TextView mSign;
	}
}

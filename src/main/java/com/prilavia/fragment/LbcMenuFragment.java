/*
 * Shows a side menu as a six-row list: a header with the user's head image and nickname, an edit
 * row, and four entries. The rows are built in onCreateView and drawn by the inner MenuAdapter,
 * which picks one of four row layouts by position. Tapping a row or the settings icon opens the
 * matching activity, mostly through startActivityForResult with the MENU_* request codes. The
 * OnIconListener callbacks copy fresh values from UserInfo into row 0 or row 1 and redraw the
 * list. Page start and end are reported to MobclickAgent on resume and pause.
 */
package com.prilavia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.LbcApplication;
import com.prilavia.LbcFacebackActivity;
import com.prilavia.LbcMyCarActivity;
import com.prilavia.LbcNoviceActivity;
import com.prilavia.LbcPersonalInfoActivity;
import com.prilavia.LbcSettingActivity;
import com.prilavia.LbcSignActivity;
import com.prilavia.R;
import com.prilavia.bean.Personal;
import com.prilavia.interfer.ControlInterface;
import com.prilavia.interfer.OnIconListener;
import com.prilavia.util.UserInfo;
import com.prilavia.util.utils;
import com.prilavia.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 个人信息
 *
 */
public class LbcMenuFragment extends Fragment implements
		OnItemClickListener, OnIconListener, OnClickListener {


	private ListView lbc_lv;

	private MenuAdapter adapter;

	private ArrayList<Personal> personals = new ArrayList<Personal>();
	/**
	 * The six rows the adapter shows. Their order fixes each row's view type in getItemViewType
	 * and its case in onItemClick, so reordering them means changing all three places.
	 */
	private ArrayList<Personal> menuItems = new ArrayList<Personal>();

	/**
	 * Request codes passed to startActivityForResult: MENU_INFONCODE and MENU_SIGNCODE for rows 0
	 * and 1, MENU_MYCAR and MENU_FACEBACK for rows 2 and 4, and MENU_SETCODE for the settings
	 * icon.
	 */
	public static final int MENU_INFONCODE = 1;
	public static final int MENU_SIGNCODE = 2;
	private static final int MY_INFO = 0;
	private static final int MY_SIGN = 1;
	private static final int MY_CAR = 3;
	private static final int MY_BAG = 4;
	private static final int MY_ORDER = 5;
	private static final int MY_CASHBACK = 6;
	private static final int MY_NEW = 7;
	private static final int MY_FRIEND = 8;
	public static final int MENU_MYCAR = 9;
	private static final int MY_FACEBACK = 10;
	public static final int MENU_FACEBACK = 10;
	private static final int MY_TUTORIAL = 11;
	public static final int MENU_TUTORIAL = 11;
	public static final int MENU_SETCODE = 12;

	private ControlInterface controlInterface;
	private ImageView lbcset;
	private static int protocolcode = 2;

	/**
	 * The framework re-creates fragments through a public no-argument constructor, so it must
	 * stay.
	 */
	public LbcMenuFragment() {

	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement ControlInterface. The
		// cast runs on every attach, so a retained instance picks up the new activity after a
		// configuration change.
		controlInterface = (ControlInterface) activity;
		// Hands this fragment to the host before onCreateView has built adapter, so any callback
		// arriving that early finds adapter null.
		controlInterface.OnIcon(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps this fragment object across configuration changes, so its fields and lists survive
		// while onCreateView runs again for the new view.
		setRetainInstance(true);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.lbc_menu_fragment, null);
		lbc_lv = (ListView) view.findViewById(R.id.lbc_lv);
		lbcset = (ImageView) view.findViewById(R.id.lbcset);
		lbcset.setOnClickListener(this);

		// The instance is retained, so a view made again starts from empty rows.
		personals.clear();
		menuItems.clear();
		personals.add(new Personal("", UserInfo.head, UserInfo.nickname, "",
				null));
		personals.add(new Personal("", "", "", "", getResources().getDrawable(
				R.drawable.lbc_icon_edit)));
		personals.add(new Personal("", "", "", "", null));
		personals.add(new Personal("我的爱车", "", "", "", getResources()
				.getDrawable(R.drawable.lbc_icon_cay)));
		personals.add(new Personal("我的钱包", "", "", "", getResources()
				.getDrawable(R.drawable.lbc_icon_bag)));
		personals.add(new Personal("我的订单", "", "", "", getResources()
				.getDrawable(R.drawable.lbc_icon_order)));
		personals.add(new Personal("我的返现", "", "", "", getResources()
				.getDrawable(R.drawable.lbc_icon_money)));
		personals.add(new Personal("我的消息", "", "", "", getResources()
				.getDrawable(R.drawable.lbc_icon_new)));
		personals.add(new Personal("我的好友", "", "", "即将上线,敬请期待", getResources()
				.getDrawable(R.drawable.lbc_icon_friend)));
		personals.add(new Personal("", "", "", "", null));
		personals.add(new Personal("我的反馈", "", "", "", getResources()
				.getDrawable(R.drawable.lbc_icon_faceback)));
		personals.add(new Personal("新手教程", "", "", "", getResources()
				.getDrawable(R.drawable.lbc_icon_help)));
		// Row 0 takes the head image and nickname from UserInfo as they stand now. Later changes
		// arrive through onIcon and onNickName.
		menuItems.add(new Personal("", UserInfo.head, UserInfo.nickname, "", null));
		menuItems.add(new Personal("", "", "", "", getResources().getDrawable(
				R.drawable.lbc_icon_edit)));
		menuItems.add(new Personal("我的爱车", "", "", "", getResources().getDrawable(
				R.drawable.lbc_icon_cay)));
		menuItems.add(new Personal("我的好友", "", "", "即将上线,敬请期待", getResources()
				.getDrawable(R.drawable.lbc_icon_friend)));
		menuItems.add(new Personal("反馈", "", "", "", getResources().getDrawable(
				R.drawable.lbc_icon_faceback)));
		menuItems.add(new Personal("新手教程", "", "", "", getResources().getDrawable(
				R.drawable.lbc_icon_help)));

		// The adapter keeps a reference to menuItems, not a copy, so the setters used in the
		// callbacks change what is drawn once notifyDataSetChanged runs.
		adapter = new MenuAdapter(getActivity(), menuItems);
		 lbc_lv.setAdapter(adapter);
		 lbc_lv.setOnItemClickListener(this);

		return view;
	}

	/**
	 * Draws menuItems with one layout and holder class per view type. The holder stored as each
	 * row view's tag lets a recycled row skip findViewById.
	 */
	public class MenuAdapter extends BaseAdapter {

		static final int TYPE_1 = 0;
		static final int TYPE_2 = 1;
		static final int TYPE_3 = 2;
		static final int TYPE_4 = 3;
		static final int TYPE_5 = 4;

		private LayoutInflater inflater;
		private ArrayList<Personal> personals;
		private FragmentActivity context;
		private BitmapUtils bitmapUtils;


		public MenuAdapter(FragmentActivity context, ArrayList<Personal> mpersonals) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.personals = mpersonals;
			bitmapUtils = new BitmapUtils(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows.
			return personals == null ? 0 : personals.size();
		}

		@Override
		public Personal getItem(int arg0) {
			// There is no bounds check, so a position outside the list throws
			// IndexOutOfBoundsException.
			return personals.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The id is just the position, so it does not stay with a row if rows are added or
			// moved.
			return arg0;
		}

		/**
		 * Maps the six rows in menuItems: 0 is the header, 1 the edit row, 2, 4 and 5 are TYPE_3 and
		 * the rest (position 3) is TYPE_4. Any type returned must stay below getViewTypeCount().
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == 0)
				return TYPE_1;
			else if (position == 1)
				return TYPE_2;
			else if (position == 2 || position == 4 || position == 5)
				return TYPE_3;
			else
				return TYPE_4;

		}

		@Override
		public int getViewTypeCount() {
			// Four recycle pools, one each for TYPE_1 to TYPE_4. A recycled view only comes back
			// for a position of the same type, which keeps the tag casts in getView valid.
			return 4;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PerInfoHolder mPerInfoHolder = null;
			PerHolder mPerHolder = null;
			EditHolder mEditHolder = null;
			OtherHolder mOtherHolder = null;
			Personal personal;
			int mtItemViewType = getItemViewType(position);

			// A null convertView means there is no recycled row, so the row is inflated and its
			// holder is built and stored as the tag.
			if (convertView == null) {
				switch (mtItemViewType) {
				case TYPE_1:
					convertView = inflater.inflate(R.layout.personalitem01,
							null);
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
					convertView = inflater.inflate(R.layout.personalitem02,
							null);
					mEditHolder = new EditHolder();

					mEditHolder.mItemName = (TextView) convertView
							.findViewById(R.id.itemname);
					mEditHolder.mSign = (TextView) convertView
							.findViewById(R.id.sign);
					// The edit row's height is a ninth of what is left of the screen height after
					// the utils.dip2px value for 250. For example, with a height of 1920 and
					// dip2px returning 750, (1920 - 750) / 9F is 130.0 and the cast gives 130.
					// Because inflate had a null parent, this explicit size stands in for the
					// layout's own.
					LayoutParams params = new AbsListView.LayoutParams(
							LayoutParams.MATCH_PARENT,
							(int) ((LbcApplication.CURRENT_SCREEN_HEIGHT - utils
									.dip2px(context, 250)) / 9F));
					convertView.setLayoutParams(params);
					mEditHolder.mItemName.setCompoundDrawablePadding(utils
							.dip2px(context, 10));

					convertView.setTag(mEditHolder);
					break;
				case TYPE_3:
					convertView = inflater.inflate(R.layout.personalitem04,
							null);
					convertView.setBackgroundColor(0xFF202021);
					mOtherHolder = new OtherHolder();

					mOtherHolder.mItemName = (TextView) convertView
							.findViewById(R.id.itemname);
					mOtherHolder.mSign = (TextView) convertView
							.findViewById(R.id.sign);

					// The row height comes from utils.dip2px for 40. It is set by hand for the
					// same reason as the edit row's height.
					LayoutParams p = new AbsListView.LayoutParams(
							LayoutParams.MATCH_PARENT, utils.dip2px(context,
									40));
					convertView.setLayoutParams(p);
					mOtherHolder.mItemName.setCompoundDrawablePadding(utils
							.dip2px(context, 10));
					convertView.setBackgroundColor(0xFF28292C);
					convertView.setTag(mOtherHolder);
					break;
				// Uses the same layout and sizing as TYPE_3, but with its own holder class and
				// therefore its own recycle pool.
				case TYPE_4:
					convertView = inflater.inflate(R.layout.personalitem04,
							null);
					mPerHolder = new PerHolder();

					mPerHolder.mItemName = (TextView) convertView
							.findViewById(R.id.itemname);
					mPerHolder.mSign = (TextView) convertView
							.findViewById(R.id.sign);

					LayoutParams pp = new AbsListView.LayoutParams(
							LayoutParams.MATCH_PARENT, utils.dip2px(context,
									40));
					convertView.setLayoutParams(pp);
					mPerHolder.mItemName.setCompoundDrawablePadding(utils
							.dip2px(context, 10));
					convertView.setBackgroundColor(0xFF28292C);
					convertView.setTag(mPerHolder);
					break;
				case TYPE_5:
					
				}
			} else {
				// The tag's holder class matches the view type because ListView reuses a view only
				// for the same type. If the type-to-holder mapping changes in one switch but not
				// the other, the cast throws ClassCastException.
				switch (mtItemViewType) {
				case TYPE_1:
					mPerInfoHolder = (PerInfoHolder) convertView.getTag();
					break;
				case TYPE_2:
					mEditHolder = (EditHolder) convertView.getTag();
					break;
				case TYPE_3:
					mOtherHolder = (OtherHolder) convertView.getTag();
					break;
				case TYPE_4:
					mPerHolder = (PerHolder) convertView.getTag();
					break;

				}
			}

			// Binding runs for both new and recycled rows, so every field a type shows is set
			// again here and no stale text carries over.
			personal = getItem(position);
			switch (mtItemViewType) {
			case TYPE_1:
				
				// The fallback image is configured before display, so a failed load shows
				// R.drawable.touxiang in the header.
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.touxiang);
				bitmapUtils.display(mPerInfoHolder.mHeadIcon,personal.getImgUrl());
				mPerInfoHolder.mNickName.setText(personal.getNickName());
				mPerInfoHolder.mSign.setText(personal.getSign());
		
				break;
			case TYPE_2:
				// Row 1's item name is empty until onSign writes UserInfo.sign into it, so this
				// row shows the sign text beside the edit icon.
				mEditHolder.mItemName.setText(personal.getItemname());
				// The relative variant puts the drawable on the start side, which becomes the
				// right side in right-to-left layouts.
				mEditHolder.mItemName
						.setCompoundDrawablesRelativeWithIntrinsicBounds(
								personal.getDrawable(),
								null,
								null,
								null
								);
				break;
			case TYPE_3:
				mOtherHolder.mItemName.setText(personal.getItemname());
				mOtherHolder.mItemName

				.setCompoundDrawablesRelativeWithIntrinsicBounds(
						personal.getDrawable(),
						null,
						null,
						null
						);
				
				mOtherHolder.mSign.setText(personal.getSign());
				break;
			case TYPE_4:
				mPerHolder.mItemName.setText(personal.getItemname());
				mPerHolder.mItemName

				.setCompoundDrawablesRelativeWithIntrinsicBounds(
						personal.getDrawable(),
						null,
						null,
						null
						);
				// Position 3 is the only row that reaches this case.
				mPerHolder.mSign.setText(personal.getSign());
				break;
			case TYPE_5:
				break;
			}

			return convertView;
		}

		/**
		 * Holds the header row's views, found once at inflation and reused through the tag.
		 */
		class PerInfoHolder {
			CircleImageView mHeadIcon;
			TextView mNickName;
			TextView mSign;
			TextView mItemName;
			ImageView mToRight;

		}

		class EditHolder {
			TextView mItemName;
			TextView mSign;

		}

		class OtherHolder {
			TextView mItemName;
			TextView mSign;
		}
		
		class PerHolder {
			TextView mItemName;
			TextView mSign;
		}

	}

	/**
	 * Positions follow the order of menuItems. Position 3, the "coming soon" friends row, has no
	 * case, so clicking it does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		// Positions 0 and 1 happen to equal MY_INFO and MY_SIGN, which is why those constants work
		// as cases here.
		case MY_INFO:
			startActivityForResult(new Intent(getActivity(),
					LbcPersonalInfoActivity.class), MENU_INFONCODE);
			break;
		case MY_SIGN:
			startActivityForResult(
					new Intent(getActivity(), LbcSignActivity.class),
					MENU_SIGNCODE);
			break;
		// Literal positions are used here because they index menuItems, not the MY_* constants.
		case 2:
			startActivityForResult(new Intent(getActivity(),
					LbcMyCarActivity.class), MENU_MYCAR);
			break;
		case 4:
			startActivityForResult(new Intent(getActivity(),
					LbcFacebackActivity.class), MENU_FACEBACK);
			break;
		case 5:
			// The tutorial opens with plain startActivity, so no result comes back for it.
			startActivity(new Intent(getActivity(), LbcNoviceActivity.class));
			break;

		}
	}

	@Override
	public void onIcon() {
		// This assumes onCreateView has run: adapter is null before that, and this line would
		// throw NullPointerException.
		adapter.getItem(0).setImgUrl(UserInfo.head);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onNickName() {
		adapter.getItem(0).setNickName(UserInfo.nickname);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSign() {
		// Log.i throws NullPointerException for a null message, so UserInfo.sign must be set
		// before this runs.
		Log.i("onSign", UserInfo.sign);
		// The sign goes into the item name of row 1, the edit row, not into the header's sign
		// field.
		adapter.getItem(1).setItemname(UserInfo.sign);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Only the settings icon is registered with this listener, in onCreateView.
		case R.id.lbcset:
			startActivityForResult(new Intent(getActivity(),
					LbcSettingActivity.class), MENU_SETCODE);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd under the same name in onPause, so the analytics measure the time
		// this page is visible.
		MobclickAgent.onPageStart("LbcMenuFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcMenuFragment");
	}
}

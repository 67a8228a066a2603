/*
 * Shows a picture-source chooser as a list dialog and reports the chosen row to an
 * IPicModeSelectListener. Rows come from R.array.menus, and positions 0, 1 and 2 are mapped to
 * camera, gallery and cancel. The listener receives the dialog itself. The dialog can be closed
 * neither by the back key nor by an outside touch, and a row click does not dismiss it here, so
 * closing it is left to the listener. Without a listener, clicks do nothing.
 */
package com.prilavia.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.LbcApplication;
import com.prilavia.R;

public class HeadDialog extends DialogFragment {
	private IPicModeSelectListener iPicModeSelectListener;
	/**
	 * These strings, not the displayed menu texts, are what onPicModeSelected receives.
	 */
	private String[] picMode = {
		"Camera", "Gallery"
	};

	public static HeadDialog newInstance() {
		return new HeadDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The positions below must match the order of entries in R.array.menus.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.birtdialog);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.headicondialoglist,null);
		ListView listView = (ListView) view.findViewById(R.id.headiconlv);
		HeadDialog.HeadAdapter mAdapter = new HeadDialog.HeadAdapter(getActivity(),getActivity().getResources().getStringArray(R.array.menus));
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				switch (position) {
				case CAMERA_TYPE://get pic from camera
					if (iPicModeSelectListener != null) {
						iPicModeSelectListener.onPicModeSelected(HeadDialog.this, picMode[0]);
					}
					break;
				case DICM_TYPE://get pic from gallery
					if (iPicModeSelectListener != null) {
						iPicModeSelectListener.onPicModeSelected(HeadDialog.this, picMode[1]);
					}
					break;
				case CANCEL_TYPE://cancel
					if (iPicModeSelectListener != null) {
						iPicModeSelectListener.onDialogCancle(HeadDialog.this);
					}
					break;
				default:
					break;
				}
			}
		});
		builder.setView(view);
		Dialog headdialog = builder.create();
		// Disables back-key and outside-touch dismissal, so the list is the only way to respond.
		headdialog.setCancelable(false);
		headdialog.setCanceledOnTouchOutside(false);
		return headdialog;
	}

	protected static final int CAMERA_TYPE = 0;
	protected static final int DICM_TYPE = 1;
	protected static final int CANCEL_TYPE = 2;

	@Override
	public void show(FragmentManager manager, String tag) {
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The window is sized on each resume to the screen width minus 100 px, centered, with its
		// height wrapping the list. For example, a screen width of 1080 gives a width of 980.
		WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
		layoutParams.width = (int) (LbcApplication.CURRENT_SCREEN_WIDTH - 100);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER;
		getDialog().getWindow().setAttributes(layoutParams);
	}

	/**
	 * Must be set before a row is tapped; otherwise the taps are ignored.
	 */
	public void setiPicModeSelectListener(IPicModeSelectListener iPicModeSelectListener) {
		this.iPicModeSelectListener = iPicModeSelectListener;
	}

	/**
	 * user select listener
	 */
	public interface IPicModeSelectListener {
		/**
		 * get user select result
		 * 
		 * @param dialogfragment
		 *        the dialog the selection was made in
		 * @param mode
		 *        the selected picture mode
		 */
		public void onPicModeSelected(HeadDialog dialogfragment, String mode);

		public void onDialogCancle(HeadDialog dialogfragment);
	}

	public class HeadAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		String[] menus;

		public HeadAdapter(Context context, String[] menusstr) {
			inflater = LayoutInflater.from(context);
			this.menus = menusstr;
		}

		@Override
		public int getCount() {
			return menus.length;
		}

		@Override
		public String getItem(int position) {
			return menus[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through HeadHolder. Each row is 1/8 of the screen height, so 1920 gives
		 * 240. The text color is set on every call because a recycled view may still carry the
		 * color of the cancel row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HeadHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.headicondialogitem,null);
				holder = new HeadHolder();				
				holder.mTv = (TextView) convertView.findViewById(R.id.menuselect);				
				holder.mTv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						(int) (LbcApplication.CURRENT_SCREEN_HEIGHT / 8)));
				convertView.setTag(holder);
			} else {
				holder = (HeadHolder) convertView.getTag();
			}
			if (CANCEL_TYPE == position) {//set text color 
				holder.mTv.setTextColor(getResources().getColor(R.color.pw_register));
			} else {
				holder.mTv.setTextColor(getResources().getColor(R.color.lbcheadtext));
			}
			holder.mTv.setText(getItem(position));
			return convertView;
		}

	}

	/**
	 * Caches the row's TextView so recycled rows skip findViewById.
	 */
	class HeadHolder {
		TextView mTv;
	}

}

/*
 * Shows a yes/no confirmation dialog whose title and id arrive through the fragment arguments.
 * Either button reports to the host activity through OnOkNoListener with true or false plus the
 * id, so one activity can tell apart several questions. onResume sizes and centers the window and
 * starts analytics page tracking, which onPause ends.
 */
package com.prilavia.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.prilavia.LbcApplication;
import com.prilavia.R;
import com.prilavia.interfer.OnOkNoListener;
import com.umeng.analytics.MobclickAgent;

public class LbcCleanFragment extends DialogFragment implements
		View.OnClickListener {

	private int id;
	/**
	 * Values a caller can pass as id to mark which question, cache clearing or exit, the answer
	 * belongs to.
	 */
	public static final int SELECT_CACHE = 0;
	public static final int SELECT_EXIT = 1;

	/**
	 * Title and id are stored under the keys "title" and "id", which onCreateDialog reads back
	 * from getArguments().
	 */
	public static LbcCleanFragment newInstance(String title, int id) {
		LbcCleanFragment cleanFragment = new LbcCleanFragment();
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putInt("id", id);
		cleanFragment.setArguments(b);
		return cleanFragment;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				R.style.birtdialog);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.lbccleancache, null);
		builder.setView(view);
		String title = getArguments().getString("title");
		id = getArguments().getInt("id");
		TextView lbctitle = (TextView) view.findViewById(R.id.lbctitle);
		lbctitle.setText(title);
		Button lbcok = (Button) view.findViewById(R.id.lbcok);
		Button lbccancel = (Button) view.findViewById(R.id.lbccancel);
		lbcok.setOnClickListener(this);
		lbccancel.setOnClickListener(this);

		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		// A touch outside the dialog does not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// The host activity must implement OnOkNoListener, or this cast throws ClassCastException.
		OnOkNoListener okNoListener = (OnOkNoListener) getActivity();
		switch (v.getId()) {
		case R.id.lbcok:
			okNoListener.OnOkNo(true, id);
			break;
		case R.id.lbccancel:
			okNoListener.OnOkNo(false, id);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LbcCleanFragment");
		// The window's layout parameters are set here because the dialog window exists by
		// onResume. The width comes from LbcApplication.DIALOG_SCREENWIDTH, the height wraps the
		// content, and the window is centered both ways.
		WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
		layoutParams.width = LbcApplication.DIALOG_SCREENWIDTH;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL;
		getDialog().getWindow().setAttributes(layoutParams);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LbcCleanFragment");
	}

}

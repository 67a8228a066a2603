/*
 * Builds a styled alert dialog with a subtitle from the caller and one image button. Tapping the
 * image only hands the dialog to the registered listener; nothing here dismisses it. On resume the
 * window is resized and centered, and page start and end are reported to the analytics agent.
 */
package com.prilavia.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.LbcApplication;
import com.prilavia.R;
import com.umeng.analytics.MobclickAgent;

public class ZxingScanDialog extends DialogFragment implements View.OnClickListener{
	public interface IPicModeSelectListener {
		public void onDialogCancle(ZxingScanDialog dialog);
	}
	private IPicModeSelectListener iPicModeSelectListener;
	public void setiPicModeSelectListener(
			IPicModeSelectListener iPicModeSelectListener) {
		this.iPicModeSelectListener = iPicModeSelectListener;
	}
	
	
	/**
	 * The subtitle is stored in the arguments so it survives recreation; a null subtitle appears
	 * as an empty string when the dialog is built.
	 */
	public static ZxingScanDialog newInstance(String subtitle) {
		ZxingScanDialog myFragment = new ZxingScanDialog();
		Bundle  b = new Bundle();
		b.putString("SUBTITLE", subtitle);
		myFragment.setArguments(b);
		return myFragment; 
		}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	}
	private ImageView lbcknow;//提到点击事件
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.birtdialog);
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.zxingerror, null);
        lbcknow=(ImageView) view.findViewById(R.id.lbcknow);
        ((TextView)view.findViewById(R.id.subtitle)).setText(getArguments().getString("SUBTITLE")==null?"":getArguments().getString("SUBTITLE"));
        lbcknow.setOnClickListener(this);
        builder.setView(view);
        return builder.create();
    }
	/**
	 * Allowing state loss lets the dialog be added after the host has saved its state, where a
	 * plain commit throws IllegalStateException; a restore may then come back without the dialog.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onClick(View v) {
		 // With no listener set, a tap does nothing.
		 if (iPicModeSelectListener != null) {
			 iPicModeSelectListener.onDialogCancle(this);
		 }
	}
	
	   @Override
		public void onResume() {
		    super.onResume();
			MobclickAgent.onPageStart("LbcMainFragment");

			// The width comes from the application's DIALOG_SCREENWIDTH, the height wraps the
			// content, and the window is centered again on every resume.
			WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
			layoutParams.width = LbcApplication.DIALOG_SCREENWIDTH;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.gravity = Gravity.CENTER;
		    getDialog().getWindow().setAttributes(layoutParams);
		}

		@Override
		public void onPause() {
		    super.onPause();
			// Matches onPageStart in onResume under the same page name, so each visible stretch
			// counts as one page view.
			MobclickAgent.onPageEnd("LbcMainFragment");
		}
}

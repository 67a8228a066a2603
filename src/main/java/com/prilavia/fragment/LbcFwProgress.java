/*
 * A firmware-upgrade dialog fragment with the same four layout ids and choice codes as
 * LbcFwDialog, but it shows the argument strings unscaled. onAttach casts the attaching Context to
 * OnFwDialogListener and registers this fragment as the host's progress listener. onCreateDialog
 * builds the layout and onClick reports SELECT_ codes. The progress callbacks find their views
 * inside the inflated layout on each call instead of keeping them in fields.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.LbcApplication;
import com.prilavia.R;
import com.prilavia.interfer.OnFwProgressListener;
import com.prilavia.view.RadishProgress;

public class LbcFwProgress extends DialogFragment implements View.OnClickListener,
OnFwProgressListener {

	
	/**
	 * 对话框IDS
	 */
	public static final int LAYOUTID_NEW = 0;
	public static final int LAYOUTID_UPDATE = 1;
	//固件升级进度
	public static final int LAYOUTID_GRESS = 2;
	public static final int LAYOUTID_SEND = 3;

	public static final int SELECT_CANCLE = 0;
	public static final int SELECT_UPDATE = 1;
	public static final int SELECT_EXIT = 2;
	public static final int SELECT_SEND = 3;

	private View view;
	private RadishProgress mRadish;
	private  LinearLayout lbcitem;
	/**
	 * Same arguments as LbcFwDialog.newInstance. "max" is left out when it is 0, and it is read
	 * back as 0 in that case.
	 */
	public static LbcFwProgress newInstance(int layoutid, String title,String subtitle, int id, int max) {
		LbcFwProgress fwDialog = new LbcFwProgress();
		Bundle b = new Bundle();
		b.putInt("layoutid", layoutid);
		b.putString("title", title);
		b.putString("subtitle", subtitle);
		b.putInt("id", id);
		if (max != 0) {
			b.putInt("max", max);
		}
		fwDialog.setArguments(b);

		return fwDialog;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Casts the Context itself rather than getActivity(), so the attaching context must
		// implement OnFwDialogListener.
		dialogListener=(OnFwDialogListener) context;
		dialogListener.setOnFwProgressListener(this);
	}

	public interface OnFwDialogListener{
		public void onFwDialog(LbcFwProgress dialog, int select);
		public void setOnFwProgressListener(OnFwProgressListener mfwPrsListener);
	}
	private OnFwDialogListener dialogListener;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.birtdialog);
		builder.setTitle(null);
		
		int layoutid=getArguments().getInt("layoutid");
		switch (layoutid) {
		case LAYOUTID_NEW:
			view = LayoutInflater.from(getActivity()).inflate(R.layout.lbcfwitem01, null);
			((TextView) view.findViewById(R.id.lbctitle)).setText(getArguments().getString("title"));
			((TextView) view.findViewById(R.id.lbcsubtitle)).setText(getArguments().getString("subtitle"));
			ImageView imageView=(ImageView) view.findViewById(R.id.lbcknowr);
		    imageView.setOnClickListener(this);
			break;
		case LAYOUTID_UPDATE:
			view = LayoutInflater.from(getActivity()).inflate(R.layout.lbcfwitem02, null);
			((TextView) view.findViewById(R.id.lbctitle)).setText(getArguments().getString("title"));
			((TextView) view.findViewById(R.id.lbcsubtitle)).setText(getArguments().getString("subtitle"));
			Button bauto=(Button)view.findViewById(R.id.lbcncancel);
			bauto.setOnClickListener(this);
			Button bnk=(Button)view.findViewById(R.id.lbcnok);
			bnk.setOnClickListener(this);
			
			
			break;
			
		case LAYOUTID_GRESS:
			view = LayoutInflater.from(getActivity()).inflate(R.layout.lbcfwitem03, null);
			mRadish=(RadishProgress) view.findViewById(R.id.lbcradish);
			 //设置Progress长度
			 mRadish.setMax(getArguments().getInt("max"));
			 // 设置升级文字
			TextView textTitle=(TextView) view.findViewById(R.id.lbctitle);
			textTitle.setText(getArguments().getString("title"));
			Button bNcancel=(Button)view.findViewById(R.id.lbcncancel);
			bNcancel.setOnClickListener(this);
			Button bsend=(Button)view.findViewById(R.id.lbcsend);
			bsend.setOnClickListener(this);
			
			break;
			
		case LAYOUTID_SEND:
			view = LayoutInflater.from(getActivity()).inflate(R.layout.lbcfwitem04, null);
			 // 设置升级文字
			((TextView) view.findViewById(R.id.lbctitle)).setText(getArguments().getString("title"));
			Button bgcancle=(Button) view.findViewById(R.id.lbcgcancle);
			bgcancle.setOnClickListener(this);
			
			break;

		default:
			break;
		}
		builder.setView(view);
		AlertDialog alertDialog = builder.create();
		// Closing the dialog by back press is turned off on the DialogFragment, which applies it to
		// the dialog; outside touch on the AlertDialog itself.
		setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		return alertDialog;
	}


	@Override
	public void onClick(View v) {
		
		
		switch (v.getId()) {
		case R.id.lbcncancel:
		case R.id.lbcknowr:
		case R.id.lbcknow:
			// Every dismiss-style id maps to SELECT_CANCLE here; unlike LbcFwDialog, this class
			// has no re-send case.
			dialogListener.onFwDialog(this, SELECT_CANCLE);
			break;

		case R.id.lbcnok:
			dialogListener.onFwDialog(this, SELECT_UPDATE);
			break;
		case R.id.lbcsend:
			dialogListener.onFwDialog(this, SELECT_SEND);
			break;
		case R.id.lbcgcancle:
			dialogListener.onFwDialog(this, SELECT_EXIT);
			break;
		}
	}

	/**
	 * Looks the progress view up on every call. This needs onCreateDialog to have run with a
	 * layout that contains lbcradish, such as lbcfwitem03.
	 */
	@Override
	public void setProgress(int progress) {
		
		
		((RadishProgress)view.findViewById(R.id.lbcradish)).setProgress(progress);
	}

	@Override
	public void setUpadateOK() {
		// Runs the change on the UI thread so the host can call this from another thread.
		// getActivity() must still be attached when it is called.
		getActivity().runOnUiThread(new Runnable() {
			public void run () {
				((Button)view.findViewById(R.id.lbcsend)).setClickable(true);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		WindowManager.LayoutParams params=getDialog().getWindow().getAttributes();
		// The dialog width is the current screen width minus 100 pixels; the height wraps the
		// content.
		params.width=(int) (LbcApplication.CURRENT_SCREEN_WIDTH-100);
		params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		params.gravity=Gravity.CENTER;
		getDialog().getWindow().setAttributes(params);
		
	}

	/**
	 * This class shows no success or failure text.
	 */
	@Override
	public void setSuess(boolean isSu) {
		
	}
	
	
	/**
	 * Commits with state loss allowed, so showing the dialog after the host has saved its state
	 * does not throw.
	 */
	public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}

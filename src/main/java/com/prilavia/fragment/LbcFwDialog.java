/*
 * A firmware-upgrade dialog fragment whose layout and behaviour are chosen by the "layoutid"
 * argument that newInstance stores. onAttach casts the host activity to OnFwDialogListener and
 * registers this fragment as the host's OnFwProgressListener, which lets the host push progress,
 * send-ready and result calls back into it. onCreateDialog inflates one of five layouts and scales
 * text sizes and heights from the base constants through LbcApplication. onClick turns each tapped
 * view id into a SELECT_ code for the host. setProgress and setSuess only change the screen in the
 * progress and send layouts, because only those fill mRadish and lbctitle.
 */
package com.prilavia.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.LbcApplication;
import com.prilavia.R;
import com.prilavia.interfer.OnFwProgressListener;
import com.prilavia.view.RadishProgress;

import java.math.BigDecimal;

public class LbcFwDialog extends DialogFragment implements View.OnClickListener,
OnFwProgressListener {

	/**
	 * 主标题字体基数
	 */
	public static final int MAIN_TITLE_FONT_BASE_SIZE=18;
	
	/**
	 * 内容字体基数
	 */
	public static final int CONTENT_FONT_BASE_SIZE=20;
	
	/**
	 * 按钮字体基数
	 */
	public static final int BUTTON_FONT_BASE_SIZE=20;
	
	
	/**
	 * 主标题高度
	 */
	public static final int MAIN_TITLE_HEIGHT =200;
	
	/**
	 * 内容标题高度
	 */
	public static final int SUB_TITLE_HEIGHT =300;
	
	/**
	 * 按钮高度
	 */
	public static final int BUTTON_HEIGHT =240;
	
	
	/**
	 * 对话框IDS
	 */
	public static final int LAYOUTID_NEW = 0;
	public static final int LAYOUTID_UPDATE = 1;
	// 固件升级进度
	public static final int LAYOUTID_GRESS = 2;
	public static final int LAYOUTID_SEND = 3;
	// 重新发起升级
	public static final int LAYOUTID_RE_SEND = 4;

	/**
	 * Choice codes that onClick hands to OnFwDialogListener.onFwDialog; SELECT_SEND comes from the
	 * send button, and also from the image in the re-send layout.
	 */
	public static final int SELECT_CANCLE = 0;
	public static final int SELECT_UPDATE = 1;
	public static final int SELECT_EXIT = 2;
	public static final int SELECT_SEND = 3;

	/**
	 * Root of the inflated layout; it stays null when layoutid matches no case, and then the
	 * builder gets a null view.
	 */
	private View view;
	/**
	 * mRadish and lbctitle are set only in the LAYOUTID_GRESS and LAYOUTID_SEND cases, and lbcsend
	 * only in LAYOUTID_GRESS, so the progress callbacks do nothing in the other layouts.
	 */
	private RadishProgress mRadish;
	private TextView lbctitle;
	private LinearLayout lbcitem;
	private Button lbcsend;

	/**
	 * Packs the arguments into a Bundle that onCreateDialog, onClick and setProgress read back.
	 * "max" is stored only when non-zero; Bundle.getInt returns 0 for a missing key, so max 0
	 * still ends up as setMax(0).
	 */
	public static LbcFwDialog newInstance(int layoutid, String title,
			String subtitle, int id, int max) {

		LbcFwDialog fwDialog = new LbcFwDialog();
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
		// The host activity must implement OnFwDialogListener, or this cast throws
		// ClassCastException. This fragment is then handed to it as the progress listener.
		dialogListener = (OnFwDialogListener) getActivity();
		dialogListener.setOnFwProgressListener(this);
	}

	/**
	 * Implemented by the host activity. onFwDialog receives this dialog plus a SELECT_ code for
	 * each click, and setOnFwProgressListener receives the fragment that should get progress
	 * updates.
	 */
	public interface OnFwDialogListener {
		public void onFwDialog(LbcFwDialog dialog, int select);

		public void setOnFwProgressListener(OnFwProgressListener mfwPrsListener);
	}

	private OnFwDialogListener dialogListener;

	@SuppressLint("CutPasteId")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				R.style.birtdialog);
		builder.setTitle(null);

		int layoutid = getArguments().getInt("layoutid");
		switch (layoutid) {
		case LAYOUTID_NEW: {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.lbcfwitem01, null);
			TextView title_View=(TextView) view.findViewById(R.id.lbctitle);
			title_View.setText(getArguments().getString("title"));
			// Text sizes and heights come from LbcApplication scaling the base constants. Each
			// height is applied by changing the view's LayoutParams and setting them back on the
			// view.
			title_View.setTextSize(LbcApplication.getTextSizeByBaseValue(MAIN_TITLE_FONT_BASE_SIZE));
			
			ViewGroup.LayoutParams layout_Params1=title_View.getLayoutParams();
			
			layout_Params1.height=LbcApplication.getHeightOrWidthByBaseValue(MAIN_TITLE_HEIGHT);
			
			title_View.setLayoutParams(layout_Params1);
			
			TextView subTitleView=(TextView) view.findViewById(R.id.lbcsubtitle);
			subTitleView.setText(getArguments().getString("subtitle"));
			ViewGroup.LayoutParams layoutParams2=subTitleView.getLayoutParams();
			layoutParams2.height=LbcApplication.getHeightOrWidthByBaseValue(SUB_TITLE_HEIGHT);
			subTitleView.setLayoutParams(layoutParams2);
			
			subTitleView.setTextSize(LbcApplication.getTextSizeByBaseValue(CONTENT_FONT_BASE_SIZE));
			ImageView imageView=(ImageView) view.findViewById(R.id.lbcknowr);
	        imageView.setOnClickListener(this);
	        
	        LinearLayout linearLayout=(LinearLayout) view.findViewById(R.id.lineLayout_button);
	        ViewGroup.LayoutParams layoutParams4=linearLayout.getLayoutParams();
	        layoutParams4.height=LbcApplication.getHeightOrWidthByBaseValue(BUTTON_HEIGHT);
	        linearLayout.setLayoutParams(layoutParams4);
			
			break;
		}
			
		case LAYOUTID_UPDATE:
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.lbcfwitem02, null);
			TextView titleView=(TextView) view.findViewById(R.id.lbctitle);
			titleView.setText(getArguments().getString("title"));
			titleView.setTextSize(LbcApplication.getTextSizeByBaseValue(MAIN_TITLE_FONT_BASE_SIZE));
			ViewGroup.LayoutParams layoutParams1=titleView.getLayoutParams();
			layoutParams1.height=LbcApplication.getHeightOrWidthByBaseValue(MAIN_TITLE_HEIGHT);
			titleView.setLayoutParams(layoutParams1);
			
			TextView subTitleView1=(TextView) view.findViewById(R.id.lbcsubtitle);
			// Item 2 of the lbcfwtitle array is used as a format pattern, with the subtitle
			// argument filling its placeholder. setProgress reuses the same item for the
			// percentage text.
			String string[]=getResources().getStringArray(R.array.lbcfwtitle);
			String mystring=string[2];
			mystring=String.format(mystring, getArguments().getString("subtitle"));
			
			subTitleView1.setText(mystring);
			ViewGroup.LayoutParams layoutParams21=subTitleView1.getLayoutParams();
			layoutParams21.height=LbcApplication.getHeightOrWidthByBaseValue(SUB_TITLE_HEIGHT);
			subTitleView1.setLayoutParams(layoutParams21);
			
			subTitleView1.setTextSize(LbcApplication.getTextSizeByBaseValue(CONTENT_FONT_BASE_SIZE));
			
			// The divider gets the same scaled height as the button row, so it spans the full
			// height of the row.
			View centerLine=view.findViewById(R.id.centerline);
			ViewGroup.LayoutParams layoutParams3=centerLine.getLayoutParams();
			layoutParams3.height=LbcApplication.getHeightOrWidthByBaseValue(BUTTON_HEIGHT);
			centerLine.setLayoutParams(layoutParams3);
			
			
			
	        RelativeLayout relativeLayout=(RelativeLayout) view.findViewById(R.id.relativeLayout_button);
	        ViewGroup.LayoutParams layoutParams4=relativeLayout.getLayoutParams();
	        layoutParams4.height=LbcApplication.getHeightOrWidthByBaseValue(BUTTON_HEIGHT);
	        relativeLayout.setLayoutParams(layoutParams4);
			Button cancle_Button=(Button) view.findViewById(R.id.lbcncancel);
			cancle_Button.setOnClickListener(this);
			cancle_Button.setTextSize(LbcApplication.getTextSizeByBaseValue(BUTTON_FONT_BASE_SIZE));
			Button noK_Button=(Button) view.findViewById(R.id.lbcnok);
			noK_Button.setOnClickListener(this);
			noK_Button.setTextSize(LbcApplication.getTextSizeByBaseValue(BUTTON_FONT_BASE_SIZE));
			break;
			
		case LAYOUTID_GRESS:
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.lbcfwitem03, null);
			// Kept in fields so that later setProgress and setUpadateOK calls from the host can
			// reach these views.
			mRadish = (RadishProgress) view.findViewById(R.id.lbcradish);
			lbcsend = (Button) view.findViewById(R.id.lbcsend);
			// 设置Progress长度
			mRadish.setMax(getArguments().getInt("max"));
			// 设置升级文字
			lbctitle = (TextView) view.findViewById(R.id.lbctitle);
			// Cancel reports SELECT_CANCLE and send reports SELECT_SEND through onClick.
			Button bNcancel = (Button) view.findViewById(R.id.lbcncancel);
			bNcancel.setOnClickListener(this);
			
			
			lbcsend.setOnClickListener(this);
			
			break;

		case LAYOUTID_SEND: {
			
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.lbcfwitem04, null);
			// Logs the "max" that was passed in; it reads 0 when newInstance got max 0.
			Log.i("MYMAX", "MAX="+getArguments().getInt("max"));
			// 设置Progress长度
			mRadish = (RadishProgress) view.findViewById(R.id.lbcradish);
			mRadish.setMax(getArguments().getInt("max"));
			// 设置升级文字
			lbctitle = (TextView) view.findViewById(R.id.lbctitle);
			// In this layout the cancel image reports SELECT_EXIT, not SELECT_CANCLE.
			ImageView imageView = (ImageView) view.findViewById(R.id.lbcgcancle);
			imageView.setOnClickListener(this);

			break;
		}
			
		// Reuses the LAYOUTID_NEW layout and sizing, but swaps in the re-send image. onClick
		// checks layoutid so that tapping it reports SELECT_SEND.
		case LAYOUTID_RE_SEND:
			
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.lbcfwitem01, null);
			TextView title_View1=(TextView) view.findViewById(R.id.lbctitle);
			title_View1.setText(getArguments().getString("title"));
			title_View1.setTextSize(LbcApplication.getTextSizeByBaseValue(MAIN_TITLE_FONT_BASE_SIZE));
			
			ViewGroup.LayoutParams title_LayoutParams=title_View1.getLayoutParams();
			title_LayoutParams.height=LbcApplication.getHeightOrWidthByBaseValue(MAIN_TITLE_HEIGHT);
			title_View1.setLayoutParams(title_LayoutParams);
			
			TextView subTitleView3=(TextView) view.findViewById(R.id.lbcsubtitle);
			subTitleView3.setText(getArguments().getString("subtitle"));
			ViewGroup.LayoutParams layoutParams23=subTitleView3.getLayoutParams();
			layoutParams23.height=LbcApplication.getHeightOrWidthByBaseValue(SUB_TITLE_HEIGHT);
			subTitleView3.setLayoutParams(layoutParams23);
			
			subTitleView3.setTextSize(LbcApplication.getTextSizeByBaseValue(CONTENT_FONT_BASE_SIZE));
			
	        ImageView imageView1=(ImageView) view.findViewById(R.id.lbcknowr);
	        LinearLayout linearLayout1=(LinearLayout) view.findViewById(R.id.lineLayout_button);
	        ViewGroup.LayoutParams layoutParams6=linearLayout1.getLayoutParams();
	        layoutParams6.height=LbcApplication.getHeightOrWidthByBaseValue(BUTTON_HEIGHT);
	        linearLayout1.setLayoutParams(layoutParams6);
	        //将图片换成重连状图片
	        imageView1.setImageResource(R.drawable.lbc_resend_state);
	        imageView1.setOnClickListener(this);
			
			break;
			
		default:
			break;
		}
		builder.setView(view);
		return builder.create();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With cancelable off, the back key does not dismiss the dialog, so the user's choice has
		// to go through onClick.
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
	

		switch (v.getId()) {
		case R.id.lbcncancel:
		case R.id.lbcknowr:
		case R.id.lbcknow:
			// The same lbcknowr image means "dismiss" in the LAYOUTID_NEW layout but "retry" in
			// LAYOUTID_RE_SEND, so the stored layoutid decides which code goes out.
			if(LAYOUTID_RE_SEND==getArguments().getInt("layoutid")){
				dialogListener.onFwDialog(this, SELECT_SEND);
			}else{
				dialogListener.onFwDialog(this, SELECT_CANCLE);
			}
			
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

	@Override
	public void setProgress(int progress) {

		// The view fields are null outside the progress and send layouts. The getActivity() check
		// skips the update once the fragment is detached, because getResources() would throw
		// IllegalStateException then.
		if (mRadish != null && lbctitle != null&& getActivity()!=null) {
			try {
				mRadish.setProgress(progress);

				if (getArguments().getInt("layoutid") == LAYOUTID_GRESS) {
					
					String string[]=getResources().getStringArray(R.array.lbcfwtitle);
					String mystring=string[2];
					
					 // Example: progress 50 with max 200 gives 0.25 * 100 = 25.0, rounded half-up
					 // to 2 decimals, so "25.0" fills item 2 of the array and "%" is appended. If
					 // max is 0 the quotient is NaN or infinite, and new BigDecimal throws
					 // NumberFormatException, which the catch below swallows.
					 mystring =String.format(mystring, String.valueOf( new BigDecimal(
							((float) progress / mRadish.getMax()) * 100)
							.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()));
							
					lbctitle.setText(mystring+"%");

				} else if (getArguments().getInt("layoutid") == LAYOUTID_SEND) {
					
					String string[]=getResources().getStringArray(R.array.lbcfwtitle);
					// The send layout uses item 3 of the array for its text; the rounding is the
					// same as above.
					String mystring=string[3];
					
					mystring =String.format(mystring, String.valueOf( new BigDecimal(
							((float) progress / mRadish.getMax()) * 100)
							.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()));
					lbctitle.setText(mystring+"%");

				}
				
			} catch (NumberFormatException e) {

			}
		}

	}

	@Override
	public void setUpadateOK() {
		// lbcsend exists only after a LAYOUTID_GRESS dialog has been built. This call makes the
		// send button clickable.
		if (lbcsend != null) {
			lbcsend.setClickable(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The window size is set here because the dialog's window exists by onResume. The width
		// comes from LbcApplication.DIALOG_SCREENWIDTH, the height wraps the content, and the
		// dialog is centred.
		WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		params.width = LbcApplication.DIALOG_SCREENWIDTH;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		getDialog().getWindow().setAttributes(params);

	}

	@Override
	public void setSuess(boolean isSu) {
		if (null != lbctitle) {
			if (isSu) {
				// Replaces the progress text with a fixed message: one for success, and one asking
				// the user to upgrade again. It does nothing in layouts where lbctitle was never
				// set.
				lbctitle.setText("固件升级完成！请重新启动车辆并进行蓝牙连接");
			} else {
				lbctitle.setText("固件升级出现小故障！请重新升级");
			}
		}

	}
	  /**
	   * Adds the fragment with commitAllowingStateLoss, so showing it after the host has saved its
	   * state does not throw; the transaction may be lost if that state is restored.
	   */
	  public void show(FragmentManager manager, String tag) {
	        FragmentTransaction ft = manager.beginTransaction();
	        ft.add(this, tag);
	        ft.commitAllowingStateLoss();
	    }
	  
	    @Override
	    public void onDetach() {
	        super.onDetach();
	    }
}

/*
 * The text travels in the arguments Bundle, which the framework restores when it recreates the
 * fragment, and onCreateDialog builds the AlertDialog from it. Back and outside taps cannot cancel
 * it, and its size and position are set in onResume. The host activity must implement
 * OnControlLister, since the close click casts to it.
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
import android.widget.TextView;

import com.prilavia.LbcApplication;
import com.prilavia.R;
import com.prilavia.interfer.OnControlLister;

/**
 * The modal "pairing" dialog shown while the app connects to a car: the text given to newInstance
 * over a spinning progress. Its close button hands over to the host's OnControlLister.onColse, which
 * drops the connection, and closes the dialog.
 */
public class ConnectDialog extends DialogFragment implements View.OnClickListener {

	public static ConnectDialog newInstance(String subtitle) {
		ConnectDialog dialog = new ConnectDialog();
		Bundle b = new Bundle();
		b.putString("SUBTITLE", subtitle);
		dialog.setArguments(b);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.birtdialog);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.connectedstate, null);
		String subtitle = getArguments().getString("SUBTITLE");
		((TextView) view.findViewById(R.id.subtitle)).setText(subtitle == null ? "" : subtitle);
		view.findViewById(R.id.btnClose).setOnClickListener(this);
		builder.setView(view);
		// Only the close button ends the pairing, so that the connection is dropped with it.
		setCancelable(false);
		return builder.create();
	}

	/**
	 * Shown from activity results and handler callbacks, which may come after the state was saved.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		// Committing with state loss lets the dialog show after onSaveInstanceState instead of
		// throwing IllegalStateException. A dialog added then is not in the saved state, so it is
		// not restored if the activity is recreated.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		((OnControlLister) getActivity()).onColse();
		// The host runs first, then the dialog closes, with the same state-loss tolerance as show.
		dismissAllowingStateLoss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after the dialog was shown in onStart, so getDialog() and its window exist here.
		WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
		layoutParams.width = LbcApplication.DIALOG_SCREENWIDTH;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER;
		getDialog().getWindow().setAttributes(layoutParams);
	}
}

/*
 * Dialog form of the navigation layout. The title bar is removed before any content exists, then
 * the same layout the map fragment uses is inflated as the dialog body.
 */
package com.prilavia.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.prilavia.R;

public class NavFragement extends DialogFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return LayoutInflater.from(getActivity()).inflate(R.layout.activity_navistart, container);
	}
	
}

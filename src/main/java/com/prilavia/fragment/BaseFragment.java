/*
 * initView runs inside onCreateView, before the view is returned. Subclasses must therefore find
 * views through mView, since getView() still returns null at that point.
 */
package com.prilavia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The fragment twin of LbcBaseMainActivity: the view is inflated from getLayoutId() and handed to
 * initView before it is shown, so subclasses look up their views there.
 */
public abstract class BaseFragment extends Fragment {

	protected abstract int getLayoutId();

	protected abstract void initView(View mView, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(getLayoutId(), container, false);
		initView(view, savedInstanceState);
		return view;
	}
}

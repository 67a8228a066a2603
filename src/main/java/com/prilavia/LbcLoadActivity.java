/*
 * Hosts a ViewPager of four LoadFragment pages and exposes the pager's current page through
 * getCurrentItem from OnLoadListener.
 */
package com.prilavia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.prilavia.fragment.LoadFragment;
import com.prilavia.interfer.OnLoadListener;

/**
 * The first-run guide: four swipe pages. A swipe past the last page opens the login (LoadFragment).
 */
public class LbcLoadActivity extends LbcBaseMainActivity implements OnLoadListener {
	private static final int PAGES = 4;
	private ViewPager pager;

	@Override
	protected int getLayoutResId() {
		return R.layout.loadactivity;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		pager = (ViewPager) findViewById(R.id.viewpage);
		pager.setAdapter(new LoadAdapter(getSupportFragmentManager()));
	}

	@Override
	public int getCurrentItem() {
		// Valid only after initView has set pager.
		return pager.getCurrentItem();
	}

	class LoadAdapter extends FragmentPagerAdapter {

		public LoadAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Pages are numbered from 1, so positions 0 to 3 become newInstance(1) to
			// newInstance(4). FragmentPagerAdapter calls this only for a page it does not already
			// hold.
			return LoadFragment.newInstance(position + 1);
		}

		@Override
		public int getCount() {
			return PAGES;
		}
	}
}

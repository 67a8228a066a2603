/*
 * Both touch methods return false while noScroll is set, so the pager neither consumes nor
 * intercepts drags and its child views still get their touches.
 */
package com.prilavia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, so that only setCurrentItem changes the page.
 */
public class FragmentPager extends ViewPager {
	private boolean noScroll = false;

	public FragmentPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// && short-circuits: with noScroll set the superclass never sees the event, so no partial
		// drag state builds up.
		return !noScroll && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return !noScroll && super.onInterceptTouchEvent(event);
	}
}

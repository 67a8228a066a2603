/*
 * Lays out its children on a circle: each child is measured with no size limit, and the view takes
 * the largest child width and height, resolved against the parent's specs. Children are spread at
 * near-equal angles around the view's center, at a radius taken from the larger side of a center
 * drawable, and each is nudged by a small random amount. Children come from a BlueAdapter passed
 * to setGridAdapter. setOnItemClickListener must be called after that, since it binds a click
 * handler to each child by index.
 */
package com.prilavia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.prilavia.R;
import com.prilavia.adapter.BlueAdapter;

import java.util.Random;

public class BlueImageLayout extends ViewGroup implements
		ViewTreeObserver.OnGlobalLayoutListener {
	private final String TAG = "MyGridLayout";
	BlueAdapter adapter;
	int margin = 2;
	int colums = 2;
	private int mMaxChildWidth = 0;
	private int mMaxChildHeight = 0;
	int count = 0;
	private Context context;
	private Drawable centerDrawable;

	public BlueImageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		centerDrawable = context.getResources().getDrawable(R.drawable.lbcpair);
		// The radius is fixed at construction from the drawable's intrinsic size, e.g. a 120x90
		// image gives 120 px.
		centerRadius = Math.max(centerDrawable.getIntrinsicWidth(),
				centerDrawable.getIntrinsicHeight());
		this.context = context;
		getViewTreeObserver().addOnGlobalLayoutListener(this);

	}

	public BlueImageLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BlueImageLayout(Context context) {
		this(context, null);
	}

	private int centerchildWidth;
	private int centerchildHeight;
	private int allwidth;
	private int allheight;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mMaxChildWidth = 0;
		mMaxChildHeight = 0;
		// children are always measured without constraints
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.UNSPECIFIED) {
			widthMode = MeasureSpec.UNSPECIFIED;
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.UNSPECIFIED) {
			heightMode = MeasureSpec.UNSPECIFIED;
		}
		int widthSize = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(widthMeasureSpec), widthMode);

		int heightSize = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(heightMeasureSpec), heightMode);
		count = getChildCount();
		if (count == 0) {
			super.onMeasure(widthSize, heightSize);
			return;
		}
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.measure(widthSize, heightSize);
				mMaxChildWidth = Math.max(mMaxChildWidth,
						child.getMeasuredWidth());
				mMaxChildHeight = Math.max(mMaxChildHeight,
						child.getMeasuredHeight());
			}
		}
		// resolveSize caps the largest child size by the parent's spec, so with AT_MOST 500 and a
		// 600-wide child the width becomes 500.
		allwidth = resolveSize(mMaxChildWidth, widthMeasureSpec);
		allheight = resolveSize(mMaxChildHeight, heightMeasureSpec);
		setMeasuredDimension(allwidth, allheight);
	}

	private int centerRadius;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int height = (b - t);
		int width = (r - l);
		// The center comes from the size stored by the last onMeasure, not from l, t, r and b.
		int centerX = allwidth / 2;
		int centerY = allheight / 2;
		if (count == 0)
			return;
		// Integer division: with 7 children the step is 51 degrees, so the gap from the last child
		// back to the first is 54.
		int angle = 360 / getChildCount();
		for (int i = 0; i < getChildCount(); i++) {

			final View childView = getChildAt(i);

			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();

			// place children on a circle around the center; degrees converted to radians
			int x = (int) (centerX + centerRadius
					* Math.cos(angle * i * 3.14 / 180))
					- childWidth / 2;
			// Angles turn clockwise on screen because y points down; with 4 children, child 1 at
			// 90 degrees lands centerRadius below the center.
			int y = (int) (centerY + centerRadius
					* Math.sin(angle * i * 3.14 / 180))
					- childHeight / 2;

			// small random offset
			Random random = new Random();
			// nextInt(6) gives 0 to 5, added to both x and y, so each layout pass shifts a child
			// diagonally by up to 5 px.
			int ran = random.nextInt(6);
			childView.layout(x + ran, y + ran, x + ran + childWidth, y + ran
					+ childHeight);
		}
	}

	public void setGridAdapter(BlueAdapter adapter) {
		// Clears old children first, so a second call does not stack views; getView gets no
		// convertView, so each item view is built new.
		this.removeAllViews();
		this.adapter = adapter;
		final int size = adapter.getCount();
		for (int i = 0; i < size; i++) {
			addView(adapter.getView(i, null, null));
		}

	}

	public static interface GridAdatper {

		public int getCount();

		public View getView(int index);
	}

	public static interface OnItemClickListener {

		void onItemClick(View v, int position);
	}

	public void setOnItemClickListener(final OnItemClickListener click) {
		// Does nothing before an adapter is set; child i is taken as adapter item i, which holds
		// because setGridAdapter adds them in order.
		if (adapter != null) {
			for (int index = 0; index < adapter.getCount(); index++) {
				final int i = index;
				final View view = this.getChildAt(index);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						click.onItemClick(v, i);
					}
				});
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		getWidth();
		getHeight();
	}
}

/*
 * Gives subclasses a shared anti-aliased, dithered stroke paint and a draw filter that turns on
 * anti-aliasing and bitmap filtering for the canvas. The add helpers attach the view to a
 * RelativeLayout with params that Factory builds from a source size, a destination size and an
 * offset. Both postAdd overloads are empty here.
 */
package com.prilavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.prilavia.util.Factory;

public class BaseView extends View {
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	protected Paint paint = new Paint();

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);

	}

	public BaseView(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The filter is set after the base draw, so it applies to whatever a subclass draws once
		// this returns.
		canvas.setDrawFilter(pfd);
	}

	public void add(RelativeLayout rl, int srcw, int srch, int dstw, int dstt) {
		add(rl, srcw, srch, dstw, dstt, 0, 0);
	}

	public void postAdd(RelativeLayout rl, int srcw, int srch, int dstw,
			int dstt, int dstleft, float dstright) {
	}

	public void postAdd(RelativeLayout rl, int srcw, int srch, int dstw,
			int dsth) {
	}

	public void add(RelativeLayout rl, int srcw, int srch, int dstw, int dsth,
			float left, float top) {
		RelativeLayout.LayoutParams rlParams = Factory.createRelativeLayoutParams(srcw, srch,
				dstw, dsth, left, top);
		rl.addView(this, rlParams);
	}
}

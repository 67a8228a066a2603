/*
 * Draws the rings from a single repeating animator instead of one animator per ring. The
 * constructor reads the look from XML attributes, with dp-scaled defaults, and builds a linear
 * 0-to-1 animator that repeats forever. Each update stores progress and invalidates, and onDraw
 * works out every ring's radius and alpha from that one value. Nothing shows until
 * startRippleAnimation is called; stopRippleAnimation and detaching from the window cancel the
 * animator.
 */
package com.prilavia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.prilavia.R;

/**
 * A layout that draws rippleNums rings behind its children while the animation runs. Each ring grows
 * from radius to scale times radius over duration ms and fades out as it grows; the rings are spread
 * evenly over that time, so a new one starts as an old one fades.
 */
public class RippleLayout extends RelativeLayout {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int color;
	private final float radius;
	private final float scale;
	private final int rippleNums;
	private final ValueAnimator animator;
	private float progress;

	public RippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw by default, so without this call no ring would ever be drawn.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleLayout);
		color = a.getColor(R.styleable.RippleLayout_color, 0xFF3A688F);
		paint.setStrokeWidth(a.getDimension(R.styleable.RippleLayout_strokeWidth, 2 * density));
		radius = a.getDimension(R.styleable.RippleLayout_radius, 30 * density);
		int duration = a.getInt(R.styleable.RippleLayout_duration, 3000);
		// At least one ring, so the i / rippleNums phase in onDraw never divides by zero.
		rippleNums = Math.max(1, a.getInt(R.styleable.RippleLayout_rippleNums, 4));
		scale = a.getFloat(R.styleable.RippleLayout_scale, 5f);
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);

		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				// Each frame redraws the whole layout; the rings have no state of their own beyond
				// progress.
				invalidate();
			}
		});
	}

	public void startRippleAnimation() {
		// The guard keeps a second call from restarting progress at 0, which would make the rings
		// jump.
		if (!animator.isStarted()) {
			animator.start();
		}
	}

	public void stopRippleAnimation() {
		animator.cancel();
		// The redraw lets onDraw see the cancelled animator and draw no rings, which clears the
		// last frame.
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling stops the endless animator from invalidating a view that is no longer shown.
		animator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!animator.isStarted()) {
			return;
		}
		for (int i = 0; i < rippleNums; i++) {
			// Each ring is progress shifted by an even phase, wrapped into [0, 1). With 4 rings,
			// progress 0.9 and the defaults (radius 30dp, scale 5), ring 1 has f = (0.9 + 0.25) %
			// 1 = 0.15, so its radius is 30 + 30·4·0.15 = 48dp and its alpha is (int)(255·0.85) =
			// 216.
			float f = (progress + (float) i / rippleNums) % 1f;
			paint.setAlpha((int) (Color.alpha(color) * (1 - f)));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius + radius * (scale - 1) * f, paint);
		}
	}
}

/*
 * Takes the width from the image's intrinsic width under the parent's constraint and derives the
 * height from it. With no image, or one without a positive size, ImageView measures as usual.
 */
package com.brataro.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width in the aspect ratio of its image.
 */
public class RatioWholeImageView extends ImageView {

	public RatioWholeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = resolveSize(drawable.getIntrinsicWidth(), widthMeasureSpec);
		// Example: an 800x400 image under a 600-pixel limit gives width 600 and height 600*400/800
		// = 300. The height spec is not consulted, and integer division rounds down.
		setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
	}
}

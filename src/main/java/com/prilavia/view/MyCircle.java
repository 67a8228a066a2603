/*
 * One ripple ring for GameView: a radius and alpha drawn with a blue stroke paint, grown and faded
 * one step per frame by the caller.
 */
package com.prilavia.view;

import android.graphics.Paint;

/**
 * 雷达
 * 
 * 
 */
public class MyCircle {

	private int alpha = 255;
	private int radius = 20;

	private Paint mPaint;

	public MyCircle() {

		mPaint = new Paint();
		mPaint.setAlpha(alpha);
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xFF3A688F);
		mPaint.setStrokeWidth((float) 5);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Returns false and changes nothing once alpha reaches 0; otherwise subtracts des and applies
	 * it, e.g. 255 steps of 1 take it from 255 to 0.
	 */
	public boolean desAlpha(int des) {
		if (alpha <= 0) {
			return false;
		} else {
			alpha -= des;
			mPaint.setAlpha(alpha);
			return true;
		}
	}

	public void setRadius(int radius) {

		this.radius = radius;
	}

	public void addRadius(int add) {
		this.radius += add;
	}

	public int getRadius() {

		return radius;
	}

	public int getAlpha() {

		return alpha;
	}

	public Paint getPaint() {
		return mPaint;
	}
}

/*
 * Draws an expanding, fading ripple of concentric circles at the view's centre. A background
 * thread started in init posts an invalidate every 50 ms while isrun holds. Each onDraw paints all
 * MyCircle rings, then advances them: each radius grows by 2 and each alpha drops by 1, a new ring
 * is added when the newest passes Axis.scaleX(80), and the oldest is dropped past
 * Axis.scaleX(400). After each frame the listener receives the newest ring's radius.
 */
package com.prilavia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.prilavia.util.Axis;

import java.util.LinkedList;

public class GameView extends BaseView implements Runnable {

	public interface Listener {
		void afterDraw(long radius);
	}

	private int width;
	private int height;
	/**
	 * Touched only from onDraw on the UI thread; the worker thread merely posts invalidates. It
	 * starts with one ring and is never left empty by logic().
	 */
	private LinkedList<MyCircle> mLlist = null;
	private Listener listener;
	/**
	 * Setting it false through setIsrun ends the worker loop after its current sleep; nothing in
	 * the view restarts it.
	 */
	public boolean isrun = true;

	private void init() {
		mLlist = new LinkedList<MyCircle>();
		MyCircle mCircle = new MyCircle();
		mCircle.setRadius(Axis.scaleX(20));
		mLlist.add(mCircle);

		new Thread(this).start();
	}

	public void setOnListener(Listener listener) {
		this.listener = listener;
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GameView(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		width = getWidth();
		height = getHeight();

		myDraw(canvas);
		logic();
		if (listener != null) {
			// The last element is the most recently added ring, so the listener sees the smallest
			// radius.
			listener.afterDraw(mLlist.get(mLlist.size() - 1).getRadius());
		}
	}

	@Override
	public void run() {
		while (isrun) {
			try {
				// The 50 ms sleep sets the frame rate, and with it how fast rings grow: 2 px per
				// frame.
				Thread.sleep(50);
				postInvalidate();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void myDraw(Canvas canvas) {
		for (MyCircle mCircle : mLlist) {
			canvas.drawCircle(width / 2, height / 2, mCircle.getRadius(),
					mCircle.getPaint());
		}

	}

	private void logic() {
		for (MyCircle mCircle : mLlist) {
			mCircle.addRadius(2);
			mCircle.desAlpha(1);
		}
		// A new ring starts at MyCircle's default radius of 20, so a new one joins each time the
		// newest grows past the threshold.
		if (mLlist.get(mLlist.size() - 1).getRadius() > Axis.scaleX(80)) {
			MyCircle mCircle = new MyCircle();
			mLlist.add(mCircle);
		}
		// At most one ring is removed per frame, the oldest and largest.
		if (mLlist.get(0).getRadius() > Axis.scaleX(400)) {
			mLlist.remove(0);
		}
	}

	/**
	 * Each input callback only prints its name and then defers to the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println("onTouchEvent");
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("onKeyDown");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		System.out.println("onKeyUp");
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		System.out.println("onKeyLongPress");
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		System.out.println("onKeyMultiple");
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		System.out.println("onKeyShortcut");
		return super.onKeyShortcut(keyCode, event);
	}
	public void setIsrun(boolean isrun){
		this.isrun=isrun;
	}
}

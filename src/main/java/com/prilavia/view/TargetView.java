/*
 * A custom view that, when a name has been set, draws that name in white on each draw pass,
 * centred across the view's width near its top, with sizes and offsets scaled through Axis. The
 * setters only store their values, so a change shows on the next redraw.
 */
package com.prilavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.prilavia.util.Axis;

public class TargetView extends View {

	private Rect rect = new Rect();
	private Paint paint = new Paint();
	private String name;
	private String icon;

	public TargetView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		rect.left = Axis.scaleX(50);
		rect.top = 0;
		rect.right = TargetView.super.getWidth() - Axis.scaleX(50);
		rect.bottom = TargetView.super.getHeight() - Axis.scaleY(100);

		if (name != null) {
			paint.setTextSize(Axis.scale(26));
			paint.setColor(Color.WHITE);
			int w = (int) paint.measureText(name);
			// Centres the text horizontally: a view 720 wide with text measuring 200 gives x =
			// (720 - 200) / 2 = 260.
			int x = (TargetView.super.getWidth() - w) / 2;
			// drawText places y on the baseline, so adding the ascent's magnitude puts the text's
			// top about scaleY(54) below the view's top.
			int y = Axis.scaleY(54) + (int) Math.abs(paint.ascent());
			c.drawText(name, x, y, paint);
		}

	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}

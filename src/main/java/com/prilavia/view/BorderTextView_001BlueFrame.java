/*
 * Draws the text view as usual, then a border of four lines along its edges in one color resource:
 * top and left at 8 px stroke, right and bottom at 6 px.
 */
package com.prilavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prilavia.R;

public class BorderTextView_001BlueFrame extends TextView {

	public BorderTextView_001BlueFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A new paint is made on every draw, and the first stroke width of 20 is replaced by 8
		// before any line is drawn.
		Paint paint = new Paint();
		paint.setStrokeWidth(20);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.color_money_01));
		paint.setStrokeWidth(8);

		RectF oval = new RectF();
		oval.left = 100;
		oval.top = 100;
		oval.right = 100;
		oval.bottom = 100;
		// Lines run along the outermost pixel row and column (width - 1, height - 1), so about
		// half of each stroke lies outside the view's bounds.
		canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
		paint.setColor(getResources().getColor(R.color.color_money_01));
		paint.setStrokeWidth(8);
		canvas.drawLine(0, 0, 0, getHeight() - 1, paint);

		paint.setColor(getResources().getColor(R.color.color_money_01));
		paint.setStrokeWidth(6);
		canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);

		paint.setColor(getResources().getColor(R.color.color_money_01));
		paint.setStrokeWidth(6);
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
	}
}

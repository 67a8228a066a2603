/*
 * Draws a TextView's normal content, then strokes a border along its four edges in the
 * color_money_01 color resource, with wider top and left lines than right and bottom.
 */
package com.prilavia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prilavia.R;

/**
 * 带边框的自定义TextView
 *
 */
public class BorderTextView_001BlueFrame extends TextView {


    public BorderTextView_001BlueFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Calling super first lets the border lines paint over the text and background rather than
        // beneath them.
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStrokeWidth(20); // 画笔宽度

        paint.setStyle(Paint.Style.STROKE);// 空心效果

        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.color_money_01));
        paint.setStrokeWidth(8);

        RectF oval = new RectF();
        oval.left = 100;
        oval.top = 100;
        oval.right = 100;
        oval.bottom = 100;
        // Each stroke is centered on its line, so edge lines at 0 or at width - 1 extend half
        // their stroke width past the view's bounds.
        canvas.drawLine(0, 0, getWidth() - 1, 0, paint); // 上边
        paint.setColor(getResources().getColor(R.color.color_money_01));
        paint.setStrokeWidth(8);
        canvas.drawLine(0, 0, 0, getHeight() - 1, paint); // 左边 设置线条宽度
        paint.setColor(getResources().getColor(R.color.color_money_01));
        paint.setStrokeWidth(6);
        canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1,
                paint); // 右边 设置线条宽度
        paint.setColor(getResources().getColor(R.color.color_money_01));
        paint.setStrokeWidth(6);
        canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1,
                paint); // 下边

    }

}

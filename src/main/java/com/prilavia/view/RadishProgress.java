/*
 * ProgressBar that fills a radish-shaped image from the bottom up in proportion to progress. The
 * constructor loads and scales an outline and a fill bitmap and prepares a SRC_IN paint. onDraw
 * draws the outline, then in an offscreen layer a rectangle covering the filled part and the fill
 * bitmap clipped to it, and finally lets ProgressBar draw on top.
 */
package com.prilavia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import com.prilavia.R;
import com.prilavia.util.utils;

public class RadishProgress extends ProgressBar {
	private Bitmap mRadishbg,mRadishgressbg;
	private PorterDuffXfermode mMode;
	private Paint mXferPaint;

	// 提供了一个自定义控件的入口
	public RadishProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}
	// 提供了一个自定义控件的入口
	public RadishProgress(Context context) {
		this(context, null);

	}
	// context 上下文
	// attrs 属性
	// defStyle 样式，提供了可以逐个改变属性的情况
	public RadishProgress(Context context, AttributeSet attrs, int defStyle) {
		// 该行代码调用父类的构造函数，第3个参数的默认值是0
		// 当然你可以改为其他值，当这样写时，在你的layout中就不用写progressStyle这个属性了
		// 较新的androidSDK中可以指定第四个参数
		super(context, attrs, defStyle);
		initView(context);
	}
	private void initView(Context context){
		// 增加图片缩放
		mRadishbg=utils.zoomBitmap(context,utils.readBitMap(context, R.drawable.gr_jc2));
		mRadishgressbg=utils.zoomBitmap(context, utils.readBitMap(context, R.drawable.gr_jc1));
		
		mMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		
 
		mXferPaint = new Paint();
		mXferPaint.setAntiAlias(true);
		mXferPaint.setDither(true);
		mXferPaint.setStyle(Paint.Style.FILL);
		mXferPaint.setColor(0xffff0000);
		mXferPaint.setXfermode(mMode);// 设置paint的在绘图是的重叠图像关系，也就是覆盖图像模式

	}
	// 重写onMeasure方法一定要调用setMeasuredDimension(measureWidth,
	// measureHeight)方法来检查自己传进来的width和height的值，如果调用了父类的onMeasure方法，
	// 这个方法帮你完成了检查，不需要自己再检查一次
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// 尺寸取背景图的宽高
		setMeasuredDimension(mRadishbg.getWidth(), mRadishbg.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Skipping the draw when max is 0 avoids dividing by zero in the fill height; nothing at
		// all is drawn in that case.
		if(mRadishbg != null && mRadishgressbg != null && this.getMax() != 0) {
			mXferPaint.setXfermode(null);// / 首先取消重叠图像模式
			canvas.drawBitmap(mRadishbg, 0, 0, mXferPaint);
			// 创建图层
			int saveCount = canvas.saveLayer(0, 0, mRadishbg.getWidth() ,
					mRadishbg.getHeight(), null,
					Canvas.ALL_SAVE_FLAG);
			Log.i("ttttttttttt",
					"444=="+mRadishbg.getHeight()
							* (this.getMax() - this.getProgress())
							/ this.getMax()+"  height="+mRadishbg.getHeight() );
			// Integer arithmetic sets the rectangle's top, e.g. height 200, max 100, progress 30
			// gives 200*70/100 = 140, so the bottom 60 px get filled.
			canvas.drawRect(
					0,
				    mRadishbg.getHeight()
					* (this.getMax() - this.getProgress())
							/ this.getMax(),
					mRadishbg.getWidth(),
					mRadishbg.getHeight(),
					mXferPaint);
			// SRC_IN keeps only the fill bitmap's pixels over the rectangle, so the fill shows
			// just in the lower, filled part.
			mXferPaint.setXfermode(mMode);

			canvas.drawBitmap(mRadishgressbg, 0, 0, mXferPaint);
			// 回滚图层
			canvas.restoreToCount(saveCount);

			// Runs after the layer is restored, so ProgressBar's own drawing lands above the
			// outline and fill.
			super.onDraw(canvas);
		}
	}
}

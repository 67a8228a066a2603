/*
 * Custom ProgressBar that draws a gauge from bitmap resources: a background, a progress ring shown
 * only inside a pie-slice mask, a label image and a rotating needle, with a value string and unit
 * text at the centre. The constructor reads four styled attributes, picks the battery or
 * non-battery bitmap set, scales each bitmap by the density factor and prepares the paints.
 * setDisplay turns a reading into an angle stored in degree and triggers redraws. onDraw uses that
 * one angle both as the mask's sweep and as the needle's rotation. isHuLu and isSwan swap the
 * background and ring bitmaps and change the maximum that setDisplay divides by.
 */
package com.prilavia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import com.prilavia.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 仪表盘
 * 
 */
public class Dial extends ProgressBar {
	/**
	 * dl_dlwz is loaded only for the battery variant and dl_sswz only for the other; onDraw picks
	 * the one that matches isBattery.
	 */
	private Bitmap mDialbg, mDialgressbg, mDialhandbg, dl_sswz, dl_dlwz;
	private Paint mXferPaint;
	private TextPaint mDisValue, mUnitPaint, mTitlePaint;
	private PorterDuffXfermode mMode;
	/**
	 * The constructor replaces this default with styled attribute 1, which may be null; onDraw
	 * then draws no value and no unit.
	 */
	private String disValue = "0.0";
	private String unit, title;

	// 提供了一个自定义控件的入口
	public Dial(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	// 提供了一个自定义控件的入口
	public Dial(Context context) {
		this(context, null);

	}

	private RectF mOval;// 弧线外接矩形
	/**
	 * Written by setDisplay's animator and read by onDraw; 0 reveals none of the ring, and the
	 * needle turns by the same angle.
	 */
	protected float degree = 0;// 弧线所占角度
	private int lastDegree;
	/**
	 * Chooses both the bitmap set loaded in the constructor and which label image onDraw draws.
	 */
	private boolean isBattery;// 是否是电量（电量图片资源和数值资源不同）

	// context 上下文 attrs 属性 defStyle 样式，提供了可以逐个改变属性的情况
	public Dial(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);

		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/RobotoLight.jpg");
		// Density factor relative to 320 dpi, e.g. 480 dpi gives 1.5, so big() enlarges each
		// bitmap by half; 160 dpi gives 0.5.
		scale = (float) context.getResources().getDisplayMetrics().densityDpi / 320;
		// 从相应属性的TypeArray中取出对于的值
		TypedArray a = context
				.obtainStyledAttributes(attrs, R.styleable.dial);
		// Indexes 0 to 3 of R.styleable.dial are taken as battery flag, value text, unit and
		// title, so they must line up with that styleable's entries.
		isBattery = a.getBoolean(0, false);
		disValue = a.getString(1);
		unit = a.getString(2);
		title = a.getString(3);
		Log.i("dialoooo", isBattery + "  "
				+ context.getResources().getDisplayMetrics().densityDpi);
		if (isBattery) {
			mDialbg = big(readBitMap(context, R.drawable.lbcbatterybg));
			mDialgressbg = big(readBitMap(context, R.drawable.lbcbatterygress));
			mDialhandbg = big(readBitMap(context, R.drawable.lbcbatteryzhi));
			dl_dlwz = big(readBitMap(context, R.drawable.dl_dlwz));
		} else {
			mDialbg = big(readBitMap(context, R.drawable.lbcvsbg));
			mDialgressbg = big(readBitMap(context, R.drawable.lbcvsgress));
			mDialhandbg = big(readBitMap(context, R.drawable.lbcvszhi));
			dl_sswz = big(readBitMap(context, R.drawable.dl_sswz));

		}

		// 最后回收TypeArray
		a.recycle();

		// 绘图参数初始化
		mMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

		// One paint serves the background, the mask, the ring and the needle; onDraw switches its
		// xfermode between null and SRC_IN, so every draw depends on the mode set just before it.
		mXferPaint = new Paint();
		mXferPaint.setAntiAlias(true);
		mXferPaint.setDither(true);
		mXferPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mXferPaint.setColor(0xffff0000);
		mXferPaint.setStrokeCap(Paint.Cap.ROUND);
		mXferPaint.setStrokeJoin(Paint.Join.ROUND);
		mXferPaint.setFilterBitmap(true);
		mXferPaint.setXfermode(mMode);// 设置paint的在绘图是的重叠图像关系，也就是覆盖图像模式

		mDisValue = new TextPaint();
		mDisValue.setAntiAlias(true);
		mDisValue.setDither(true);
		mDisValue.setStyle(Paint.Style.FILL);
		mDisValue.setColor(0xffffffff);
		mDisValue.setStrokeWidth(2f);
		mDisValue.setTypeface(Typeface.create(typeFace, Typeface.NORMAL));
		// The text is stretched horizontally by the density factor, while its size comes
		// separately from dip2px.
		mDisValue.setTextScaleX(scale);
		mDisValue.setTextSize(dip2px(context, 15));

		mUnitPaint = new TextPaint();
		mUnitPaint.setAntiAlias(true);
		mUnitPaint.setDither(true);
		mUnitPaint.setStyle(Paint.Style.FILL);
		mUnitPaint.setColor(0xffffffff);
		mUnitPaint.setStrokeWidth(10);
		mUnitPaint.setTypeface(Typeface.create(typeFace, Typeface.BOLD));
		mUnitPaint.setTextScaleX(scale);
		mUnitPaint.setTextSize(dip2px(context, 15));

		mTitlePaint = new TextPaint();
		mTitlePaint.setAntiAlias(true);
		mTitlePaint.setDither(true);
		mTitlePaint.setStyle(Paint.Style.FILL);
		mTitlePaint.setColor(0xffffffff);
		mTitlePaint.setStrokeWidth(10);
		mTitlePaint.setTypeface(Typeface.create(typeFace, Typeface.BOLD));
		mTitlePaint.setTextScaleX(scale);
		mTitlePaint.setTextSize(dip2px(context, 15));
		mOval = new RectF();
		mOval.left = 0;
		mOval.top = 0;
	}

	/**
	 * Static, so it is shared by every Dial and by big(); each constructor call overwrites it with
	 * the current density factor.
	 */
	private static float scale;

	/*
	 * Called to determine the size requirements for this view and all of its
	 * children.提供系统给出的大致参考尺寸，最终尺寸还需要各个子类自行处理
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view always takes the scaled background's exact size, whatever the parent's measure
		// specs say.
		setMeasuredDimension(mDialbg.getWidth(), mDialbg.getHeight());
	}

	/**
	 * Scratch state reassigned by each readBitMap call.
	 */
	private static InputStream is;
	private static BitmapFactory.Options opt;

	/**
	 * Origin is moved to the background's centre, so every later coordinate is relative to the
	 * dial centre; the ring and mask are drawn in an offscreen layer so SRC_IN clips only against
	 * the mask, not the background.
	 */
	protected void onDraw(Canvas canvas) {
		mXferPaint.setXfermode(null);// / 首先取消重叠图像模式

		canvas.drawColor(getResources().getColor(android.R.color.transparent));
		// px复位到中心
		canvas.translate(mDialbg.getWidth() / 2, mDialbg.getHeight() / 2);
		// 绘图背景
		canvas.drawBitmap(mDialbg, -mDialbg.getWidth() / 2,
				-mDialbg.getHeight() / 2, mXferPaint);

		// 创建图层
		int saveCount = canvas.saveLayer(-mDialbg.getHeight() / 2,
				-mDialbg.getHeight() / 2, mDialbg.getWidth() / 2,
				mDialbg.getHeight() / 2, null, Canvas.ALL_SAVE_FLAG);

		// 圆环外接矩形
		mOval.left = -mDialbg.getWidth() / 2;
		// The oval takes left, top and right from the width and bottom from the height; inset then
		// trims 4 px on each side and 5 px on top and bottom, e.g. a 300x300 background gives
		// (-146,-145) to (146,145).
		mOval.top = -mDialbg.getWidth() / 2;
		mOval.right = mDialbg.getWidth() / 2;
		mOval.bottom = mDialbg.getHeight() / 2;

		mOval.inset(4, 5); // 圆环遮罩大小微调

		// With no xfermode the arc is a solid sector from 135 degrees (bottom-left, as canvas
		// angles run clockwise from the positive x-axis) sweeping degree clockwise; the ring drawn
		// next with SRC_IN keeps only its pixels over that sector, e.g. degree 135 reveals the
		// ring from bottom-left up to the top.
		mXferPaint.setXfermode(null);// 首先取消重叠图像模式

		// 1. 绘制圆弧遮罩
		// 从135度开始，degree变化的角度（顺时间）
		// useCenter 决定是否有两根半径
		canvas.drawArc(mOval, 135, Math.round(degree), true, mXferPaint);

		// 设置重叠图像模式
		mXferPaint.setXfermode(mMode);

		// 2. 绘制圆环
		canvas.drawBitmap(mDialgressbg, -mDialbg.getHeight() / 2,
				-mDialbg.getHeight() / 2, mXferPaint);

		// 回滚图层
		canvas.restoreToCount(saveCount);
		// The layer, now holding only the clipped ring, has been composited onto the background;
		// the mode is cleared so the label and needle draw over everything.
		mXferPaint.setXfermode(null);// 首先取消重叠图像模式

		// The label bitmap is centred on the origin, with its height used for both offsets.
		if (isBattery) {
			canvas.drawBitmap(dl_dlwz, -dl_dlwz.getHeight() / 2,
					-dl_dlwz.getHeight() / 2, mXferPaint);
		} else {
			canvas.drawBitmap(dl_sswz, -dl_sswz.getHeight() / 2,
					-dl_sswz.getHeight() / 2, mXferPaint);
		}
		// 绘制指示图标
		Matrix matrix = new Matrix();
		// Moving the needle's centre to the origin before rotating makes it spin about its own
		// centre at the dial centre; at degree 0 it appears as drawn in the resource.
		matrix.postTranslate(-mDialhandbg.getWidth() / 2,
				-mDialhandbg.getHeight() / 2);// 旋转中心在图片的中心
		matrix.postRotate(degree);

		canvas.drawBitmap(mDialhandbg, matrix, mXferPaint);

		if (disValue != null) {
			// 注意textpaint的Typeface设置字体
			float width = mDisValue.measureText(disValue);
			Paint.FontMetrics nfon = mDisValue.getFontMetrics();
			// Line height from the font metrics plus 2 px, rounded up; it places the value above
			// the centre and the unit below it.
			float height = (float) Math.ceil(nfon.descent - nfon.ascent + 2);

			// 绘制显示数据 以圆为中心画（x,y以圆的center为中心原点） 圆圆心即bitmap矩形的中心
			// canvas原点即为圆心，所以画文字的时候应该稍微向上向左偏（具体情况具体分析）
			canvas.drawText(disValue, -width / 2, -height / 2, mDisValue);
			if (unit != null) {
				// 绘制显示单位
				float widthUnit = mUnitPaint.measureText(unit);
				// Example: height 40 puts the value baseline at y = -20 and the unit baseline at y
				// = 40, both horizontally centred by their measured widths.
				canvas.drawText(unit, -widthUnit / 2, height, mUnitPaint);
			}
		}
	}

	/**
	 * Opens the raw resource, decodes it with RGB_565 options (16 bits per pixel, no alpha
	 * channel), then closes the stream; BitmapFactory returns null when the data cannot be
	 * decoded.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		try {
			opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			// 获取资源图片
			is = context.getResources().openRawResource(resId);
		} catch (Resources.NotFoundException e) {

		}
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Drawable bitmapToDrawableByBD(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 根据手机分辨率从dp转成px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 15 dp at density 2.0
		// gives 30.5, which becomes 30.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// Same rounding in the other direction, e.g. 45 px at density 2.0 gives 23.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	// 缩放
	private static Bitmap big(Bitmap bitmap) {
		// Returns a filtered copy scaled by the static density factor, or null when createBitmap
		// rejects the size with IllegalArgumentException.
		Bitmap resizeBmp = null;
		try {
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);

			resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);

		} catch (IllegalArgumentException e) {
			// IllegalArgumentException: width must be > 0
		}

		return resizeBmp;
	}

	/**
	 * true selects "V" and false selects "%"; the view is redrawn to show the new unit.
	 */
	public void setUnit(boolean flag) {
		if (flag)
			unit = "V";
		else
			unit = "%";
		invalidate();
	}

	/**
	 * 设置显示的数值名
	 * 
	 * @param disValue
	 *            显示的数值
	 * */
	public void setDisplay(float from, String disValue) {
		this.disValue = disValue;

		// Integer angle over a 270-degree range, truncated, e.g. with max 250, from 12.5 gives
		// 270*125/250 = 135; with the default max of 100, from 5 gives the same 135.
		int perDL = (int) (270 * (from * 10) / getMax());// 值转成角度
		float beginDegree = perDL;
		// beginDegree equals perDL, so each animation frame writes perDL into degree and requests
		// a redraw through postInvalidate.
		animator = ValueAnimator.ofFloat(beginDegree, perDL);

		// 设置动画的播放时间
		animator.setDuration(10);
		// 动画播放的次数
		animator.setRepeatCount(0);
		// 动画的插值，是均匀变化，还是先快后慢等等
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		// 动画的监听
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			// 当插值计算进行时，产生一次新的效果
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				degree = (Float) animation.getAnimatedValue();
				// 刷新
				Dial.this.postInvalidate();
			}
		});
		animator.start();
	}

	private ValueAnimator animator;
	private float maxvalue = 100;

	/**
	 * Only the background and ring change; the needle and label bitmaps stay as loaded in the
	 * constructor, and the max of 250 rescales later setDisplay angles.
	 */
	public void isHuLu(Context context) {
		mDialbg = big(readBitMap(context, R.drawable.hlcvsbg));
		mDialgressbg = big(readBitMap(context, R.drawable.hlcvsgress));
		setMax(250);
		invalidate();
	}

	/**
	 * Loads the same background and ring as the constructor's non-battery branch and sets max to
	 * 150 for later setDisplay calls.
	 */
	public void isSwan(Context context) {
		mDialbg = big(readBitMap(context, R.drawable.lbcvsbg));
		mDialgressbg = big(readBitMap(context, R.drawable.lbcvsgress));
		setMax(150);
		invalidate();
	}
}

/*
 * Draws a two-state slide switch from three bitmaps (an on background, an off background and a
 * slider) and lets the user drag the slider by touch. onTouch writes the finger position into NowX
 * while sliding. On release it picks the new state from which half of the background the finger
 * left in, and notifies the listener only if the state changed. onDraw reads the same fields to
 * choose the background and slider image, placing the slider under the finger while sliding or at
 * one end when at rest. setChecked only changes fields, so its effect shows on the next redraw.
 */
package com.brataro.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brataro.common.R;

/**
 * 定制的左右滑动切换的开关View组件
 */
public class SlipButton extends View implements View.OnTouchListener {
	private boolean enabled = true;
	public boolean flag = false;
	public boolean NowChoose = true;  //	这个是定义当前的选择是开还是关
	private boolean OnSlip = false;   //是否在滑动
	/**
	 * NowX is in view pixels and drives both the background choice and the slider position in
	 * onDraw.
	 */
	public float DownX = 0, NowX = 0; //	一个是按下的值一个是现在的位置，这两个的差值很重要
	/**
	 * Btn_On spans the slider's width at the left edge and Btn_Off at the right edge of the off
	 * background; only their left values are read, as the resting x for off and on respectively.
	 */
	private Rect Btn_On, Btn_Off;  //	这个是按钮你可以简单的理解为按钮外观上的矩形，也就是你看到的按钮的上、下、左、右四个点形成矩形
	private boolean isChgLsnOn = false;  //	这个是定义是否改变或则是开关在触摸
	private Bitmap bg_on, bg_off, slip_btn; 		//这里对应了3幅图片
	private OnChangedListener ChgLsn;   //更新显示的通知
	/**
	 * NowX is set to this value by setChecked(true) and by the flag check in onDraw. With a
	 * background 200 wide, 180 is past the midpoint of 100, so the on background is drawn.
	 */
	private int defaultX=180;  //打开时滑块的位置
	private String strName;
	private boolean isled;

	/**
	 * 开关状态变化的通知接口
	 */
	public interface OnChangedListener {
		abstract void OnChanged(String name, boolean checkState); // 这里只有一个回调函数，就是更新显示的操作。
	}

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Sets NowX together with NowChoose so that the background matches the resting side; true also
	 * raises flag so the next onDraw re-applies defaultX.
	 */
	public void setChecked(boolean fl) {
		if (fl) {
			flag = true;
			NowChoose=true;
			NowX=defaultX;
		} else {
			flag = false;
			NowChoose=false;
			NowX=0;
		}
	}

	public void setEnabled(boolean ena) {
		if(ena)
		{
			enabled=true;
		}
		else
		{
			enabled=false;
		}
	}

	/**
	 * The isled attribute picks only the first slider bitmap, and the two resting rectangles are
	 * sized from that bitmap.
	 */
	private void init(Context context, AttributeSet attrs) {
		TypedArray ta =context.obtainStyledAttributes(attrs,R.styleable.slipbuttn);
		bg_on= BitmapFactory.decodeResource(getResources(),R.drawable.hl_k);
		bg_off=BitmapFactory.decodeResource(getResources(),R.drawable.hl_g);
		isled=ta.getBoolean(R.styleable.slipbuttn_isled,false);
		if(isled)
		{
			slip_btn=BitmapFactory.decodeResource(getResources(),R.drawable.hl_gy);
		}
		else
		{
			slip_btn=BitmapFactory.decodeResource(getResources(),R.drawable.hl_ky);

		}
		ta.recycle();  //尽快回收，得到自定义属性
		//滑块在关闭和打开两端的位置
		this.Btn_On = new Rect(0, 0, slip_btn.getWidth(),slip_btn.getHeight());
		// Example: an off background 200 wide and a slider 80 wide give Btn_Off.left = 120, the
		// rightmost position that keeps the slider inside.
		this.Btn_Off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0,bg_off.getWidth(), slip_btn.getHeight());
		this.setOnTouchListener(this);
	}

	/**
	 * Ignores the parent's measure specs, so layout width and height values do not resize the
	 * switch.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//按背景图片的大小确定控件尺寸
		setMeasuredDimension(bg_off.getWidth(),bg_off.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x;
		if(flag)
		{
			NowX=defaultX;
			flag=false;
		}
		// The slider image is chosen again from NowX on every draw, so it follows the current side
		// whatever init picked. With a background 200 wide, NowX 90 gives the first image and the
		// off background.
		if (NowX < (bg_on.getWidth() / 2)) {
			slip_btn=BitmapFactory.decodeResource(getResources(),R.drawable.hl_gy);
			canvas.drawBitmap(bg_off, matrix, paint);// 画出关闭时的背景
		} else {
			slip_btn=BitmapFactory.decodeResource(getResources(),R.drawable.hl_ky);
			canvas.drawBitmap(bg_on, matrix, paint);// 画出打开时的背景
		}
		//判断当前是否在滑动
		if (OnSlip)	//是否是在滑动状态,
		{
			if (NowX >= bg_on.getWidth())// 是否划出指定范围,不能让滑块跑出背景
			{
				x=bg_on.getWidth() - slip_btn.getWidth()/ 2;
			} else {
				x= NowX - slip_btn.getWidth() / 2;// 减去滑块1/2的长度之后再赋值给left
			}
		} else {
			if (NowChoose)// 根据现在的开关状态设置画滑块的位置
			{
				x = Btn_Off.left;
			} else {
				x= Btn_On.left;
			}
		}
		if (x < 0) {
			x= 0;
		} else if (x> bg_on.getWidth() - slip_btn.getWidth()) {
			x= bg_on.getWidth() - slip_btn.getWidth();
		}

		canvas.drawBitmap(slip_btn,x, 0, paint);
	}

	// 触摸监听
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(enabled == false) //当按钮未启用时,返回false,不执行任何操作
		{
			return false;
		}
		else
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_MOVE://滑动
					v.getParent().requestDisallowInterceptTouchEvent(true);
					NowX = event.getX();
					break;
				case MotionEvent.ACTION_DOWN://按下
					v.getParent().requestDisallowInterceptTouchEvent(true);
					// A press beyond the background's size returns false before OnSlip is set, so
					// no slide starts and no redraw is requested.
					if (event.getX() > bg_on.getWidth() || event.getY() > bg_on.getHeight())
					{
						return false;
					}
					OnSlip = true;
					DownX = event.getX();
					NowX = DownX;
					break;
				case MotionEvent.ACTION_UP:  // 松开时
					v.getParent().requestDisallowInterceptTouchEvent(true);
					OnSlip = false;
					boolean LastChoose = NowChoose;
					// The state comes from the release point alone, not from the distance moved.
					// With a background 200 wide, releasing at x 100 or more means on.
					if (event.getX() >= (bg_on.getWidth() / 2))
					{
						NowChoose = true;
					}
					else
					{
						NowChoose = false;
					}
					// isChgLsnOn is set only by setOnChangedListener, which also assigns ChgLsn.
					if (isChgLsnOn && (LastChoose != NowChoose))//LastChoose != NowChoose判断值是否变化了-为了防止反复设置同一个值
					{
						ChgLsn.OnChanged(strName, NowChoose);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				default:
					break;
			}
			invalidate();
			return true;
		}
	}

	// 为SlipButton绑定一个OnChangedListener监听器对象ChgLsn
	public void setOnChangedListener(String name, OnChangedListener l) {
		strName = name;
		isChgLsnOn = true;
		ChgLsn = l;
	}
}

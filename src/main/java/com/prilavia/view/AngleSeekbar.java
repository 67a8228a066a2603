/*
 * Replaces the stock seekbar look with two bitmaps loaded at construction: a track image and a
 * thumb image. Measuring sizes the view to the track's width and the thumb's height. Drawing
 * centers the track vertically on that height and slides the thumb along it in proportion to
 * getProgress()/getMax(). The SeekBar's own drawing still runs afterwards on the same translated
 * canvas.
 */
package com.prilavia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.prilavia.R;
import com.prilavia.util.utils;

/**
 * 代替原始Seekbar进度条,图片秩序指定
 *
 */
public class AngleSeekbar extends SeekBar {
    
    private Bitmap mprogressbg = null;
    
    private Bitmap mthumd = null;
    
    private Paint mPaint;
    
    public AngleSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        
    }
    
    /**
     * Called from the three-argument constructor, which the other two chain to, so both bitmaps
     * and the paint exist before any measure or draw reads them.
     */
    private void initView(Context context)
    {
        mprogressbg = utils.zoomBitmap(context,
                utils.readBitMap(context, R.drawable.lbcbar_progress));
        mthumd = utils.zoomBitmap(context,
                utils.readBitMap(context, R.drawable.lbcbar_thumd));
        mPaint = new Paint();
        
    }
    
    public AngleSeekbar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    
    public AngleSeekbar(Context context) {
        this(context, null);
    }
    
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec)
    {
        // The incoming specs are ignored and the size comes only from the bitmaps, e.g. a 300-wide
        // track and a 40-high thumb give a 300x40 view whatever the parent offers.
        setMeasuredDimension(mprogressbg.getWidth(), mthumd.getHeight());
    }
    
    protected synchronized void onDraw(Canvas canvas) {
        // Moves the origin to the vertical middle of the view, so the track, drawn at minus half
        // its own height, sits centered on it.
        canvas.translate(0, mthumd.getHeight() / 2);
        canvas.drawBitmap(mprogressbg, 0, -mprogressbg.getHeight() / 2, mPaint);
        // With a 300-wide track, a 40-wide thumb and progress 50 of 100, the left edge is
        // 260*50/100 = 130; the product is taken before the integer division so small progress
        // values still move the thumb.
        Matrix matrix = new Matrix();
        // The thumb's left edge moves along the track with the progress, and its top returns to
        // the view's top by undoing the translate.
        matrix.setTranslate((mprogressbg.getWidth() - mthumd.getWidth()) * getProgress() / getMax(),
                -mthumd.getHeight() / 2);
        canvas.drawBitmap(mthumd, matrix, mPaint);
        
        // The base drawing runs last, so it paints over both bitmaps while the half-thumb
        // translate is still in effect.
        super.onDraw(canvas);
    }
    
}

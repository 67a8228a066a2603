/*
 * FrameLayout that draws a square radar of viewSize pixels: two red circles and a crosshair as the
 * scope, then a green sweep-gradient disc rotated by a shared matrix. start() launches ScanThread,
 * which every 10 ms posts a UI-thread task that adds 2 degrees to the angle, rebuilds the rotation
 * about the centre and invalidates the view. setList adds child views at random positions inside a
 * square around the centre.
 */
package com.prilavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Random;

/**
 * 雷达
 *
 */
public class RadarView extends FrameLayout
{
    private int viewSize = 500;
    /**
     * Volatile because the UI thread sets it in start() and stop() while ScanThread's loop reads
     * it.
     */
    private volatile boolean isStart = false;
    private ScanThread mThread;
    private int start = 0;
    private Paint mPaintLine;
    private Paint mPaintSector;
    private final int paintWidth = 10;
    /**
     * Sweeps from transparent at angle 0 to opaque green at 360, giving the sector a fading tail;
     * the paint's 0x9D alpha dims it further.
     */
    private Shader mShader = new SweepGradient(viewSize >> 1, viewSize >> 1, 0,0xFF00FF00);
    private Matrix matrix = new Matrix();

    public RadarView(Context context)
    {
        super(context);
        init();

    }

    public RadarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        initPaint();
        mThread = new ScanThread(this);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void initPaint()
    {
        mPaintLine = new Paint();
        mPaintLine.setStrokeWidth(10);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setColor(0xFFFF0000);
        //设置雷达扫描的PAINT
        mPaintSector = new Paint();
        mPaintSector.setColor(0x9D00ff00);
        mPaintSector.setAntiAlias(true);
    }

    /**
     * Call this before layout. It rebuilds the shader and the rotation pivot for the new centre.
     */
    public void setViewSize(int size)
    {
        viewSize = size;
        mShader = new SweepGradient(viewSize >> 1, viewSize >> 1, 0,0xFF00FF00);
        mThread.halfRadaSize = viewSize >> 1;
        setMeasuredDimension(viewSize, viewSize);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(viewSize, viewSize);
    }


    public void start()
    {
        isStart = true;
        // A Thread may be started only once, so a second start() on the same view throws
        // IllegalThreadStateException.
        mThread.start();
    }

    public void stop()
    {
        if (isStart)
        {
            Thread.interrupted();
            isStart = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int halfRadaSize = viewSize >> 1;
        //画雷达背景
        canvas.drawCircle(halfRadaSize, halfRadaSize, halfRadaSize >> 1, mPaintLine);
        // Outer ring radius leaves half the 10 px stroke inside the bounds, e.g. viewSize 500 puts
        // it at 245; the inner ring sits at 125.
        canvas.drawCircle(halfRadaSize, halfRadaSize, halfRadaSize - (paintWidth >> 1), mPaintLine);
        canvas.drawLine(halfRadaSize, 0, halfRadaSize, viewSize, mPaintLine);
        canvas.drawLine(0, halfRadaSize, viewSize, halfRadaSize, mPaintLine);
        // 实现屏幕
        mPaintSector.setShader(mShader);
        // Only the sector is drawn after concat, so it alone turns while the circles and crosshair
        // stay fixed.
        canvas.concat(matrix);
        canvas.drawCircle(halfRadaSize, halfRadaSize, halfRadaSize - paintWidth, mPaintSector);

    }

    /**
     * Each view gets a random position, then is added as a child of this layout.
     */
    public void setList(ArrayList<View> list){

        for (int i=0;i<list.size();i++){
            int xy[]=getRamdomXY();
            list.get(i).setX(xy[0]);
            list.get(i).setY(xy[1]);
            addView(list.get(i));
        }
    }
   private int[] getRamdomXY(){
       Random rand = new Random();
       // Both coordinates fall in 0 to 899, and within 350 of the view centre.
       int x=rand.nextInt(900);
       int y=rand.nextInt(900);

       // Example: default viewSize 500 gives r = 250, so valid coordinates run from -100 to 600,
       // and since nextInt never goes below 0, each ends up in 0 to 600; rejected pairs are
       // redrawn by recursion.
       int r=(int) (viewSize / 2.0f);
    if (x<r-350||x>r+350||y<r-350||y>r+350){
       return getRamdomXY();
    }
  return new int[]{x, y};
   }
    protected class ScanThread extends Thread
    {
        /**
         * The pivot: taken when the thread is built in init() (250 by default), and again by
         * setViewSize.
         */
        int halfRadaSize = viewSize >> 1;
        private RadarView view;

        public ScanThread(RadarView radarView)
        {
            view = radarView;
        }

        @Override
        public void run()
        {
            while (isStart)
            {
                view.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // Runs on the UI thread through view.post, so start and matrix are changed
                        // on the thread that draws with them.
                        start += 2;
                        matrix.reset();
                        matrix.postRotate(start, halfRadaSize, halfRadaSize);
                        view.invalidate();
                    }
                });
                try
                {
                    Thread.sleep(10);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

}

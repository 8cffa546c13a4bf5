/*
 * Custom view that draws eight filled bars of equal width to the right of its centre. Each bar is
 * vertically centred and is hight times its list entry times lineHeight pixels tall. addElement
 * replaces all eight entries with one level derived from a height value. It requests a redraw with
 * postInvalidate, so it can run off the UI thread. setLineHeight scales every bar at once. onDraw
 * and addElement share the view's own lock, so a draw never reads the list while it is being
 * rebuilt.
 */
package com.jaldatix.android.component_message.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jaldatix.android.component_message.R;

import java.util.LinkedList;

public class CircleView extends View {
    private int color_2; /***线颜色*/
    private float lineWidth;  /***线的宽度*/
    private Paint mPaint; /***这个是画笔*/
    private int lineHeight; /***线与线间隔*/
    private int hight; /***线高度*/

    public CircleView(Context context) {
        super(context);
        init(context);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        color_2 = context.getResources().getColor(R.color.black);

        lineWidth = 35.0f;
        // lineHeight serves as bar width, gap and height unit alike: bars are 8 px wide with 8 px
        // gaps, and each height step adds 8 px.
        lineHeight = 8;

        hight = 1;

        mPaint = new Paint();
        mPaint.setStrokeWidth(30);
        mPaint.setColor(color_2);
        mPaint.setStyle(Paint.Style.FILL);

        mPaint.setStrokeWidth(lineWidth);
        mPaint.setAntiAlias(true);
        //初始化8条线高度
        for (int i = 0; i < 8; i++) {
            list.add(1);
        }
    }

    /**
     * Field initialisers run right after the super constructor call and before init, so the list
     * exists when init fills it. It holds eight entries after init and after every addElement.
     */
    LinkedList<Integer> list = new LinkedList<>();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int widthCentre = getWidth() / 2;/***控件的中心坐标*/
        int heightCentre = getHeight() / 2;
        synchronized (this) {
        for (int i = 0; i < 8; i++) {
            // Bar i spans (2i+1) to (2i+2) times lineHeight right of centre and is
            // hight*list.get(i)*lineHeight tall. With lineHeight 8, bar 0 covers 8 to 16 px and bar 7 covers
            // 120 to 128 px.
            int barHeight = hight * list.get(i);
            RectF rect = new RectF(i * 2 * lineHeight + widthCentre + lineHeight, heightCentre - barHeight * lineHeight / 2, i * 2 * lineHeight + widthCentre + (lineHeight * 2), barHeight * lineHeight / 2 + heightCentre);
            canvas.drawRect(rect, mPaint);
        }
        }
    }

    /**
     * Not synchronized; the new multiplier applies to all bars on the next draw, so hight 2
     * doubles every bar.
     */
    public void setLineHeight(int hight) {
        this.hight = hight;
        postInvalidate();
    }

    public synchronized void addElement(Integer height) {
        list.clear();
        for (int i = 0; i < 8; i++) {
            // Every bar gets the same level, height/20 floored at 1: height 100 gives 5, so with
            // hight 1 and lineHeight 8 each bar is 40 px tall, while height 15 gives 0 and is
            // raised to 1.
            list.add(i, height / 20 < 1 ? 1 : (height / 20));
        }
        Log.e("波峰", "height" + height);
        postInvalidate();
    }
}

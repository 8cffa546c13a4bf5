/*
 * A View that paints a blurred copy of another view as its own background. When attached, it
 * registers an OnDrawListener on the hosting Activity's decor view. On each draw pass there, the
 * listener asks BlurKit to blur the view passed through setSrcView, records the bitmap's size and
 * invalidates. onDraw then stretches that bitmap over its own bounds. Until setSrcView supplies a
 * view, nothing extra is drawn.
 */
package com.jaldatix.android.commonlibrary.view.blurkit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * <p/> 高斯模糊
 */
public class BlurBgView extends View {


    /**
     * 用于高斯模糊的图片（该图片是通过mSrcView计算出来的）
     */
    private Bitmap blurBitmap;
    /**
     * 绘制背景的画笔
     */
    private Paint mPaint;
    /**
     * 用于模糊的控件
     */
    private View mSrcView;
    /**
     * 用于绘制背景时计算的两个临时数据
     */
    private final Rect mRectSrc = new Rect();
    private final Rect mRectDst = new Rect();

    public BlurBgView(Context context) {
        super(context);
        init(context);
    }

    public BlurBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BlurBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // BlurKit is initialised with the context here, before any draw listener can call
        // getInstance().
        BlurKit.init(context);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurBitmap != null) {
            // The blur result, made at a quarter of the source's size, is stretched over the view.
            mRectDst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurBitmap, mRectSrc, mRectDst, mPaint);
        }
    }

    /**
     * 绘制前的回调函数：主要用于每次绘制等更新高斯模糊图片
     */
    private final ViewTreeObserver.OnDrawListener drawListener = () -> {
        if (mSrcView != null) {
            // Recomputed on every draw of the decor view, so the blur follows changes in the
            // source view.
            blurBitmap = BlurKit.getInstance().fastBlur(mSrcView, 5, 0.25f);
            if (blurBitmap != null) {
                // Only right and bottom are set; left and top stay 0 from construction, so the
                // source rectangle covers the whole bitmap.
                mRectSrc.right = blurBitmap.getWidth();
                mRectSrc.bottom = blurBitmap.getHeight();
                invalidate();
            }
        }
    };

    public void setSrcView(View view) {
        this.mSrcView = view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getActivityDecorView().getViewTreeObserver().addOnDrawListener(drawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The same listener instance is removed so the registration made on attach is undone.
        getActivityDecorView().getViewTreeObserver().removeOnDrawListener(drawListener);
        super.onDetachedFromWindow();
    }

    /**
     * 查找当前控件所在Activity的DecorView，找不到时返回null
     */
    protected View getActivityDecorView() {
        Context ctx = getContext();
        int i = 0;
        // Unwraps at most four ContextWrapper layers looking for the Activity, stopping early on
        // null or on a context that is not a wrapper.
        while (i < 4 && ctx != null && !(ctx instanceof Activity) && ctx instanceof ContextWrapper) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
            i++;
        }

        if (ctx instanceof Activity) {
            return ((Activity) ctx).getWindow().getDecorView();
        } else {
            return null;
        }
    }
}

/*
 * Hosts full-screen preview content that the user can drag down to dismiss, drawing a black
 * backdrop whose opacity and the children's scale follow the drag. Touches go from
 * dispatchTouchEvent to the down, move and up handlers, which update shared translation, scale,
 * pivot and alpha fields, and onDraw copies those fields onto the children. On release the content
 * plays the exit animation, reports a tap, or springs back. animEnter grows the content out of a
 * source view's screen rectangle and stores it, and animExit shrinks back into that stored
 * rectangle, so animEnter is expected to run first. While either of those two animations runs,
 * isAnimRunning blocks touch handling and re-entry.
 */
package com.jaldatix.android.commonlibrary.weidgt.videopreplay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DragFrameLayout extends FrameLayout {
    private final int ALPHA_255 = 255;
    private final long DURATION_DEFAULT = 160L;
    boolean isReset = false;
    /**
     * Backdrop opacity in Paint's 0..255 range: 255 is opaque black and 0 shows what lies behind.
     */
    private int mAlpha = ALPHA_255;
    //设置FrameLayout内部所有子view是否已滑动
    private boolean isDragging = false;
    private float mScale = 1.0f;
    //最小缩放系数
    private float mMinScale = 0.5f;
    //x,y位移
    private float mTranslateX;
    private float mTranslateY;
    private float mDownX;//按压点距离预览图坐标系原点的X长度
    private float mDownY;//按压点距离预览图坐标系原点的Y长度
    private float childMarginParentX;//按压点距离数据坐标系原点的X长度
    private float childMarginParentY;//按压点距离数据坐标系原点的Y长度
    /**
     * Downward drag beyond which a release dismisses. It is one eighth of the display height, so a
     * 2000 px display gives 250 px.
     */
    private int MAX_TRANSLATE_Y = 0;
    private long animationDuration = DURATION_DEFAULT;
    private Paint mPaint;
    private OnTapListener mTapListener;
    private OnExitListener mOnExitListener;
    private OnEnterListener mOnEnterListener;
    private int screenHeight;
    private int screenWidth;
    private boolean isAnimRunning = false;

    /**
     * The source view's top-left on screen, its width as a fraction of the screen width, and the
     * vertical offset that centres the scaled layout on it. animEnter sets these and animExit uses
     * them as targets.
     */
    private int originX;
    private int originY;
    private float originScale;
    private int disX;
    private int disY;
    /**
     * Start corner for the exit interpolation, computed when animExit begins.
     */
    private float exitStartX;
    private float exitStartY;

    /**
     * Filled on the first draw that reaches the else branch and never rebuilt, so children added
     * later are not transformed.
     */
    private List<View> childViewList;

    public DragFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public DragFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Display size in pixels. It serves as the backdrop size before layout and as the divisor
        // for drag progress.
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        MAX_TRANSLATE_Y = screenHeight / 8;

        mPaint = new Paint();
        //设置画笔颜色
        mPaint.setColor(0xff000000);

        //让FrameLayout执行onDraw以绘制背景
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setAlpha(mAlpha);

        // Before the first layout getWidth is 0, so the backdrop falls back to the display size.
        if (getWidth() != 0) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        } else {
            canvas.drawRect(0, 0, screenWidth, screenHeight, mPaint);
        }
        // isReset is consumed once: that draw shifts the canvas by the last computed offset and
        // skips the child transforms.
        if (isReset) {
            isReset = false;
            canvas.translate(-childMarginParentX, -childMarginParentY);
        } else {
            if (childViewList == null) {
                final int size = this.getChildCount();
                childViewList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    childViewList.add(this.getChildAt(i));
                }
            }
            for (View view : childViewList) {
                view.setTranslationX(mTranslateX);
                view.setTranslationY(mTranslateY);
                // The pivot is the touch-down point, so children shrink around the finger. The
                // enter and exit animations zero it so that the translation places the top-left
                // corner.
                view.setPivotX(mDownX);
                view.setPivotY(mDownY);
                view.setScaleX(mScale);
                view.setScaleY(mScale);
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While an enter or exit animation runs, the gesture is reported as not consumed.
        if (isAnimRunning) {
            return false;
        }
        // Only single-pointer events are handled and super is never called, so children get no
        // touch events through this layout and every event counts as consumed.
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    onActionDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onActionMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onActionUp();
                    break;
            }
        }
        return true;
    }

    private void onActionDown(MotionEvent event) {
        // The down point is both the drag origin and the scale pivot.
        mDownX = event.getX();
        mDownY = event.getY();
    }

    private void onActionMove(MotionEvent event) {
        float moveX = event.getX();
        float moveY = event.getY();
        //计算按压点距离数据原点的长
        childMarginParentX = moveX - mDownX * mScale;
        childMarginParentY = moveY - mDownY * mScale;

        // Translation is the raw offset from the down point; only its Y part drives scale and
        // alpha.
        mTranslateX = moveX - mDownX;
        mTranslateY = moveY - mDownY;

        if (Math.abs(mTranslateY) > 0) {
            isDragging = true;
        }

        //滑动距离占屏幕高度的百分比，用于缩放
        float alphaChangePercent = mTranslateY / screenHeight;

        if (mScale >= mMinScale && mScale <= 1.0f) {
            mScale = 1 - alphaChangePercent;
            mAlpha = (int) (ALPHA_255 * (1 - alphaChangePercent));
            if (mAlpha > ALPHA_255) {
                mAlpha = ALPHA_255;
            } else if (mAlpha < 0) {
                mAlpha = 0;
            }
        }

        // Clamping keeps scale inside min..1, so the range check above keeps passing on later
        // moves.
        if (mScale < mMinScale) {
            mScale = mMinScale;
        } else if (mScale > 1.0f) {
            mScale = 1.0f;
        }


        invalidate();
    }

    private void onActionUp() {
        // This branch only clears the flag: the backdrop is opaque, the translation is upward and
        // no vertical move set isDragging. No animation or tap follows.
        if (mAlpha == ALPHA_255 && mTranslateY < 0 && !isDragging) {
            isDragging = false;
        } else {
            isDragging = false;
            //当向下滑动时，y轴方向偏移量超过了屏幕高度的 1/8
            if (mTranslateY > MAX_TRANSLATE_Y) {
                //关闭
                animExit();
            } else if (mTranslateX == 0 && mTranslateY == 0) {
                // Translation persists between gestures and ends at exactly 0 after a spring back,
                // so a release with no movement since then counts as a tap.
                if (null != mTapListener) {
                    mTapListener.onTap(this);
                }
            } else {
                // Any other release animates scale, translation and alpha back to rest.
                performAnimation();
            }
        }
    }

    public void resetAlpha() {
        // Despite the name, this makes the backdrop fully transparent.
        mAlpha = 0;
        invalidate();
    }

    public void animEnter(View originView, long duration, int statusBarHeight) {
        if (isAnimRunning) return;
        isAnimRunning = true;
        int[] outLocation = new int[2];
        originView.getLocationOnScreen(outLocation);
        originX = outLocation[0];
        originY = outLocation[1];
        final int originWidth = originView.getWidth();
        // A 270 px wide source on a 1080 px screen gives originScale 0.25.
        originScale = (originWidth / ((float) ScreenUtils.getScreenWidth()));
        // This centres the scaled layout vertically on the source view. It reads getHeight, so
        // this layout must already be laid out.
        disY = (int) (originY + (originView.getHeight() / 2f) - ((getHeight() * originScale) / 2));

        // A zero pivot anchors scaling at the top-left, so x and y below position that corner
        // directly.
        mDownX = 0;
        mDownY = 0;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0)
                .setDuration(duration);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            // p runs from 1 to 0. At 1 the content sits on the source rectangle with a transparent
            // backdrop; at 0 it is full size at the origin with alpha 255.
            float p = (float) valueAnimator1.getAnimatedValue();

            int x = (int) (originX * p);
            int y = (int) (disY * p);
            float scale = 1f - (1f - originScale) * p;
            int a = (int) (255.0 * (1.0 - p));

            updateView(a, scale, x, y);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isAnimRunning = false;
                if (mOnEnterListener != null) {
                    mOnEnterListener.onEnterAnimEnd();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimRunning = false;
                if (mOnEnterListener != null) {
                    mOnEnterListener.onEnterAnimEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (mOnEnterListener != null) {
                    mOnEnterListener.onEnterAnimStart();
                }
            }
        });
        valueAnimator.start();
    }

    public void animExit() {
        if (isAnimRunning) return;
        isAnimRunning = true;

        // This turns the drag translation into a top-left start by adding half the size lost to
        // scaling; width 1080 at scale 0.8 adds 108. The Y part first subtracts the status bar
        // height from the layout height.
        exitStartX = mTranslateX + (getWidth() * (1 - mScale)) / 2;
        exitStartY = mTranslateY + ((getHeight() - BarUtils.getStatusBarHeight()) * (1 - mScale)) / 2;

        float startScale = mScale;
        // Kept as locals so each frame interpolates from the release state even though updateView
        // overwrites the fields.
        float startAlpha = mAlpha;

        // The pivot moves to the top-left to match the corner-based coordinates shared with
        // animEnter.
        mDownX = 0;
        mDownY = 0;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1)
                .setDuration(animationDuration);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            float p = (float) valueAnimator1.getAnimatedValue();
            // Linear interpolation toward the rectangle stored by animEnter, while alpha fades
            // from its release value to 0.
            int x = (int) (exitStartX + (originX - exitStartX) * p);
            int y = (int) (exitStartY + (disY - exitStartY) * p);
            float s = startScale + (originScale - startScale) * p;
            int a = (int) (startAlpha - (startAlpha * p));
            updateView(a, s, x, y);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isAnimRunning = false;
                if (mOnExitListener != null) {
                    mOnExitListener.onExitAnimEnd();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimRunning = false;
                if (mOnExitListener != null) {
                    mOnExitListener.onExitAnimEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (mOnExitListener != null) {
                    mOnExitListener.onExitAnimStart();
                }
            }
        });
        valueAnimator.start();
    }

    private void performAnimation() {
        // The four animators share one duration and start together. Only the scale animator
        // invalidates, and each of its redraws picks up the translation and alpha the others have
        // set. isAnimRunning is not set here, so touches still reach the handlers during the
        // spring back.
        getScaleAnimation().start();
        getTranslateXAnimation().start();
        getTranslateYAnimation().start();
        getAlphaAnimation().start();
    }

    private ValueAnimator getAlphaAnimation() {
        // Returns the backdrop to fully opaque.
        ValueAnimator alphaAnimation = ValueAnimator.ofInt(mAlpha, ALPHA_255);
        alphaAnimation.setDuration(animationDuration);
        alphaAnimation.addUpdateListener(valueAnimator -> mAlpha = (int) valueAnimator.getAnimatedValue());
        return alphaAnimation;
    }


    private ValueAnimator getTranslateYAnimation() {
        ValueAnimator translateYAnimation = ValueAnimator.ofFloat(mTranslateY, 0);
        translateYAnimation.setDuration(animationDuration);
        translateYAnimation.addUpdateListener(valueAnimator -> mTranslateY = (float) valueAnimator.getAnimatedValue());
        return translateYAnimation;
    }

    private ValueAnimator getTranslateXAnimation() {
        ValueAnimator translateXAnimation = ValueAnimator.ofFloat(mTranslateX, 0);
        translateXAnimation.setDuration(animationDuration);
        translateXAnimation.addUpdateListener(valueAnimator -> mTranslateX = (float) valueAnimator.getAnimatedValue());
        return translateXAnimation;
    }

    private ValueAnimator getScaleAnimation() {
        ValueAnimator scaleAnimation = ValueAnimator.ofFloat(mScale, 1f);
        scaleAnimation.setDuration(animationDuration);
        scaleAnimation.addUpdateListener(valueAnimator -> {
            mScale = (float) valueAnimator.getAnimatedValue();
            invalidate();
        });
        scaleAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return scaleAnimation;
    }

    public float getMinScale() {
        return mMinScale;
    }

    //默认是0.5f
    public void setMinScale(float mMinScale) {
        this.mMinScale = mMinScale;
    }

    public void setOnTapListener(OnTapListener listener) {
        mTapListener = listener;
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        this.mOnExitListener = onExitListener;
    }

    public void setOnEnterListener(OnEnterListener onEnterListener) {
        this.mOnEnterListener = onEnterListener;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * Expects a value in Paint's 0..255 range; any fraction is dropped.
     */
    public void setBgAlpha(float alpha) {
        mAlpha = ((int) alpha);
        invalidate();
    }

    /**
     * Both transition animations drive the view through this method, setting all four drawing
     * values at once before a redraw.
     */
    public void updateView(float alpha, float scale, float x, float y) {
        mAlpha = ((int) alpha);
        mScale = scale;
        mTranslateX = x;
        mTranslateY = y;
        invalidate();
    }


    /**
     * Fired when a release finds no translation.
     */
    public interface OnTapListener {
        void onTap(DragFrameLayout view);
    }

    /**
     * Start and end of animExit; the end callback also runs on cancel.
     */
    public interface OnExitListener {
        void onExitAnimStart();

        void onExitAnimEnd();
    }

    /**
     * Start and end of animEnter; the end callback also runs on cancel.
     */
    public interface OnEnterListener {
        void onEnterAnimStart();

        void onEnterAnimEnd();
    }
}

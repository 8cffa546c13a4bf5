/*
 * Draws its drawable through a matrix made of two parts. baseMatrix fits and centres the picture
 * in the padded view area, and suppMatrix holds the user's zoom and pan on top of it. Touch events
 * go first to a scale detector and a tap detector, then to a manual drag handler. Every change to
 * suppMatrix ends in applyMatrix, which clamps the picture to the view edges, reports its
 * on-screen rectangle and sets the image matrix. A new drawable or a new view size rebuilds
 * baseMatrix, and a new drawable also clears the zoom.
 */
package com.jaldatix.android.commonlibrary.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that shows its picture fitted to the view and lets the user zoom it: pinch to scale,
 * double tap to switch between fitted and zoomed, drag to move a zoomed picture. A single tap is a
 * click.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix baseMatrix = new Matrix();
    /**
     * Zoom and pan applied after baseMatrix. getScale reports its scale, so 1 means fitted.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();

    private OnMatrixChangedListener matrixChangeListener;
    private OnScaleChangedListener scaleChangeListener;

    private final OnGestureListener gestureListener = new OnGestureListener() {
        @Override
        public void onDrag(float dx, float dy) {
            // At fitted size a drag moves nothing.
            if (getScale() <= 1f) {
                return;
            }
            suppMatrix.postTranslate(dx, dy);
            applyMatrix();
        }

        @Override
        public void onFling(float startX, float startY, float velocityX, float velocityY) {
            // A fling only ends the drag; the picture stays where the drag left it.
        }

        @Override
        public void onScale(float scaleFactor, float focusX, float focusY) {
            float scale = getScale();
            // Scaling runs only when it can move away from a limit: below MAX_SCALE or shrinking,
            // and above fitted or growing. The result is clamped to 1..3 and only the remaining
            // factor is applied. For example, at scale 2.8 a factor of 1.2 aims at 3.36, is cut to
            // 3, and postScale uses 3 / 2.8 ≈ 1.07.
            if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > 1f || scaleFactor > 1f)) {
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
                float factor = target / scale;
                suppMatrix.postScale(factor, factor, focusX, focusY);
                if (scaleChangeListener != null) {
                    // The listener gets the clamped factor, not the detector's raw one.
                    scaleChangeListener.onScaleChange(factor, focusX, focusY);
                }
                applyMatrix();
            }
        }
    };

    private ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;
    private float lastX;
    private float lastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // super is called directly because this class's own setScaleType ignores every call.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                gestureListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap, which waits out the double-tap window, becomes a normal
                // click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in goes back to fitted; fitted zooms in around the tap.
                suppMatrix.reset();
                // suppMatrix was just reset, so the zoom before the tap has to come from
                // lastScaleValue, which onTouchEvent records before the detectors run.
                if (lastScaleValue <= 1f) {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                gestureListener.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
                return false;
            }
        });
    }

    /**
     * The zoom when the current touch began.
     */
    private float lastScaleValue = 1f;

    /**
     * The zoom of the picture against its fitted size (1 is fitted).
     */
    public float getScale() {
        return getScaleOf(suppMatrix);
    }

    private static float getScaleOf(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Length of the matrix's first column. This stays the zoom factor even if the matrix also
        // rotates.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleChangeListener = listener;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The picture is always placed through the matrix.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (suppMatrix == null) {
            // Called from the superclass constructor; the frame change sets the matrix later.
            return;
        }
        // A new picture always starts fitted, for example when a loaded image replaces a
        // thumbnail.
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real change of position or size refits the picture; the zoom in suppMatrix is
        // kept.
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Taken before the detectors run, so onDoubleTap sees the zoom as it was before this
        // event.
        lastScaleValue = getScale();
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // While zoomed, the parent is asked not to intercept, so a drag pans the picture
                // instead of, for example, paging a ViewPager. At fitted size the parent may take
                // the gesture.
                if (getScale() > 1f && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Pinches and multi-finger moves do not drag. lastX and lastY are still updated,
                // so the next one-finger move starts from the current point.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    gestureListener.onDrag(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The last point moves to a finger that is still down, so the next drag does not
                // jump by the distance between the fingers. If finger 0 lifts, finger 1 is used;
                // otherwise finger 0 is used.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                // falls through
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // Returning true keeps all further events of the gesture coming to this view.
        return true;
    }

    /**
     * Fits the drawable inside the view, centred.
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // A view that is not laid out yet, or a drawable with no intrinsic size, leaves baseMatrix
        // as the identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales uniformly so the whole picture fits. For example, 1000x500 in a
            // 500x500 view becomes 500x250 placed at y 125.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps a zoomed picture from leaving gaps at the edges, then shows it.
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
            float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = edgeShift(displayRect.left, displayRect.right, viewWidth);
            float dy = edgeShift(displayRect.top, displayRect.bottom, viewHeight);
            if (dx != 0 || dy != 0) {
                // The correction is also written into suppMatrix, so later gestures start from the
                // clamped place.
                suppMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
                displayRect.offset(dx, dy);
            }
            if (matrixChangeListener != null) {
                // Listeners get a copy, so they cannot change displayRect.
                matrixChangeListener.onMatrixChanged(new RectF(displayRect));
            }
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Works out the shift along one axis. A picture no longer than the view is centred: 10..110 in
     * 200 moves by 40 to 50..150. A longer picture is pulled back so no gap shows: 20..420 in 300
     * moves by -20, and -50..280 moves by 20.
     */
    private static float edgeShift(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}

/*
 * Callback interface for down, tap, double-tap and scroll events, each passed its MotionEvent,
 * plus an argument-free gesture-end signal.
 */
package com.jaldatix.android.media.touch;

import android.view.MotionEvent;

public interface OnTouchGestureListener {
    void onDoubleTap(MotionEvent e);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onSingleTapUp(MotionEvent e);

    void onEndGesture();

    void onDown(MotionEvent e);
}

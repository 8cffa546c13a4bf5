/*
 * Fling callback with both MotionEvents and both velocities, whose boolean result goes back to the
 * caller.
 */
package com.jaldatix.android.commonlibrary.view.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}

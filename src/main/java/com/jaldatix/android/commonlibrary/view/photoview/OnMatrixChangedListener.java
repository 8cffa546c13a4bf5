/*
 * Receives a RectF each time the calling code reports a matrix change.
 */
package com.jaldatix.android.commonlibrary.view.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

	void onMatrixChanged(RectF rect);
}

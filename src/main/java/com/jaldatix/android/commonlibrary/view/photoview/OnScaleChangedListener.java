/*
 * Receives a new scale factor and the focus point it applies around.
 */
package com.jaldatix.android.commonlibrary.view.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}

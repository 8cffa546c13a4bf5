/*
 * Callback for a tap on the view, with its x and y.
 */
package com.jaldatix.android.commonlibrary.view.photoview;

import android.view.View;

public interface OnViewTapListener {
   void onViewTap(View view, float x, float y);
}

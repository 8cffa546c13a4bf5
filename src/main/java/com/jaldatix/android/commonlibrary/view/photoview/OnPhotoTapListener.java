/*
 * Callback for a tap on the photo, given the view and two float coordinates.
 */
package com.jaldatix.android.commonlibrary.view.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

	void onPhotoTap(ImageView view, float x, float y);

}

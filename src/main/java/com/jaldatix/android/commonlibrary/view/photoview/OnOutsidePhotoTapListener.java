/*
 * Tap callback that is given only the ImageView, for taps reported as outside the photo.
 */
package com.jaldatix.android.commonlibrary.view.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

	void onOutsidePhotoTap(ImageView imageView);
}

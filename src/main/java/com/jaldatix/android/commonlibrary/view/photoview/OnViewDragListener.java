/*
 * Receives horizontal and vertical drag distances for a view.
 */
package com.jaldatix.android.commonlibrary.view.photoview;

public interface OnViewDragListener {

	void onDrag(float dx, float dy);
}

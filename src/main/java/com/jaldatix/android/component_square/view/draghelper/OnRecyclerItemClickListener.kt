/*
 * Turns touches on a RecyclerView into item click and long-press callbacks. Every event is fed to
 * a gesture detector, whose tap and long-press handlers find the child under the touch point and
 * pass its view holder to the subclass. Touches between items produce no callback.
 */
package com.jaldatix.android.component_square.view.draghelper

import android.support.v4.view.GestureDetectorCompat
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * RecyclerView的item点击、长按监听
 */
abstract class OnRecyclerItemClickListener(private val recyclerView: RecyclerView) : RecyclerView.OnItemTouchListener {

    private val gestureDetector = GestureDetectorCompat(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            if (child != null) {
                onItemClick(recyclerView.getChildViewHolder(child))
            }
            // The tap is reported as handled even when it lands between items.
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            if (child != null) {
                onItemLongClick(recyclerView.getChildViewHolder(child))
            }
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        // Returning false means the listener never takes over the gesture, so scrolling and the
        // items' own touch handling keep working while the detector only watches.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        gestureDetector.onTouchEvent(e)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    abstract fun onItemClick(vh: RecyclerView.ViewHolder?)

    abstract fun onItemLongClick(vh: RecyclerView.ViewHolder)
}

/*
 * Per-child spacing decoration driven by one pixel value, giving the same gap between neighbours
 * and at both ends of the list.
 */
package com.jaldatix.android.component_square.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 广场横向话题列表的item间距：每项右侧留space，第一项左侧也留space
 */
class SquareTopicItemSpace(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // This is the adapter position, so a view being removed, which reports NO_POSITION, gets
        // no left gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space
        }
        outRect.right = space
    }
}

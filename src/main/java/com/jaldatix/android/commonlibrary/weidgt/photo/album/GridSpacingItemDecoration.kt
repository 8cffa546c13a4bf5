/*
 * Gives each cell of a RecyclerView grid its share of the gaps, so every column keeps the same
 * width. RecyclerView calls getItemOffsets for each child and insets the child by the rect it
 * returns; nothing is kept between calls.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Even gaps between the cells of a grid with spanCount columns. includeEdge also puts the gap on
 * the left and right edges; includeTop above the first row; includeBottom below every row.
 */
class GridSpacingItemDecoration @JvmOverloads constructor(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean,
    private val includeTop: Boolean,
    private val includeBottom: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // NO_POSITION (-1) shows up for a view that is being removed, and the rect is then left
        // unchanged.
        if (position < 0) return
        val column = position % spanCount
        if (includeEdge) {
            // With edges, take spanCount 3 and spacing 12: the columns get left/right insets of
            // 12/4, 8/8 and 4/12. Each inner gap is then 4+8=12, and every cell loses 16.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
        } else {
            // Without edges, the same numbers give 0/8, 4/4 and 8/0. Inner gaps are still 12, and
            // every cell loses 8.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
        }
        if (position < spanCount) {
            if (includeTop) outRect.top = spacing
        } else {
            outRect.top = spacing
        }
        if (includeBottom) outRect.bottom = spacing
    }
}

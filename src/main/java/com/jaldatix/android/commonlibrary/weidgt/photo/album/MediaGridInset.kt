/*
 * Splits the columns the same way as GridSpacingItemDecoration, but includeEdge alone decides the
 * vertical gaps. With edges, every cell gets spacing below it and the first row also gets spacing
 * above. Without edges, only rows after the first get spacing above.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Equal spacing between the cells of a media grid of spanCount columns; includeEdge also spaces
 * the outer edges.
 */
class MediaGridInset(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean)
    : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        // Columns count from 0 in adapter order, so position 7 with 3 columns is column 1 of the
        // third row.
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) {
                outRect.top = spacing
            }
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }
}

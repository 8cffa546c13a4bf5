/*
 * Row heights are recorded after every layout and every scroll and read back in
 * computeVerticalScrollOffset; rows never laid out count as 0.
 */
package com.jaldatix.android.component_user.utils

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Vertical LinearLayoutManager whose computeVerticalScrollOffset gives the real distance scrolled
 * for rows of different heights: the heights of laid-out rows are remembered by position and the
 * rows above the first visible one are summed.
 */
class OffsetLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    /**
     * Entries are never removed or cleared; a position keeps the last height seen for it.
     */
    private val heightMap = HashMap<Int, Int>()

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        for (i in 0 until childCount) {
            val view = getChildAt(i) ?: continue
            heightMap[getPosition(view)] = view.height
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        for (i in 0 until childCount) {
            val view = getChildAt(i) ?: continue
            // Rows that scrolled into view are recorded here, so the offset stays correct while
            // scrolling without a new layout pass.
            heightMap[getPosition(view)] = view.height
        }
        return scrolled
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) return 0
        val firstPosition = findFirstVisibleItemPosition()
        val firstView = findViewByPosition(firstPosition) ?: return 0
        // Example: first visible row 2 with top -30, and heights 100 and 120 recorded for rows 0
        // and 1, gives 30 + 100 + 120 = 250.
        var offset = -firstView.top
        for (i in 0 until firstPosition) {
            offset += heightMap[i] ?: 0
        }
        return offset
    }
}

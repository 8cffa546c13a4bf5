package com.jaldatix.android.commonlibrary.view.video.clip

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

fun RecyclerView.getScrollXDistance(): Triple<Int, Int, Int> {
    val layoutManager = layoutManager as LinearLayoutManager
    val position = layoutManager.findFirstVisibleItemPosition()
    val firstVisibleChildView = layoutManager.findViewByPosition(position)!!
    val itemWidth = firstVisibleChildView.width
    return Triple(position, -firstVisibleChildView.left, position * itemWidth - firstVisibleChildView.left)
}

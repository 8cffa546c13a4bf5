/*
 * ItemTouchHelper callback that reorders a list by dragging in any direction and removes the
 * dragged item when it is dropped below the RecyclerView's bottom edge. onMove swaps dataList
 * entries step by step and reports the move to the adapter. onChildDraw tracks whether the item is
 * in the delete area and tells the IDragViewListener only when that changes. clearView runs when
 * the drag ends: it removes the item if needed, resets scale and flags, and rebinds all rows.
 * needScaleBig covers one drag only and must be set again before each.
 */
package com.jaldatix.android.component_square.view.draghelper

import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import java.util.Collections

/**
 * 图片拖拽排序、拖出列表底部删除的回调
 * 长按后由外部调用ItemTouchHelper.startDrag开始拖拽；adapter与dataList须是同一份数据
 */
class DragDeleteCallBack(
    private val adapter: RecyclerView.Adapter<*>,
    private val dataList: MutableList<*>
) : ItemTouchHelper.Callback() {

    private var dragListener: IDragViewListener? = null
    //开始拖拽时是否放大
    private var needScaleBig = false
    //是否处于删除区域
    private var isInDeleteArea = false

    fun setDragListener(dragListener: IDragViewListener) {
        this.dragListener = dragListener
    }

    fun setNeedScaleBig(needScaleBig: Boolean) {
        this.needScaleBig = needScaleBig
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        // Swipe flags are 0, so items can only be dragged, never swiped.
        return makeMovementFlags(dragFlags, 0)
    }

    //由长按监听手动开始拖拽
    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false
        }
        // Adjacent swaps move the item and shift the ones in between by one: from 1 to 3 on A B C
        // D swaps (1,2) then (2,3), giving A C D B.
        if (from < to) {
            for (i in from until to) {
                Collections.swap(dataList, i, i + 1)
            }
        } else {
            for (i in from downTo to + 1) {
                Collections.swap(dataList, i, i - 1)
            }
        }
        adapter.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            if (needScaleBig) {
                viewHolder.itemView.scaleX = SCALE_BIG
                viewHolder.itemView.scaleY = SCALE_BIG
            }
            isInDeleteArea = false
            dragListener?.dragState(true)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
            //拖到列表底部之外即进入删除区域
            val inDeleteArea = viewHolder.itemView.bottom + dY > recyclerView.height
            if (inDeleteArea != isInDeleteArea) {
                isInDeleteArea = inDeleteArea
                dragListener?.deleteState(inDeleteArea)
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.scaleX = 1f
        viewHolder.itemView.scaleY = 1f
        needScaleBig = false
        if (isInDeleteArea) {
            isInDeleteArea = false
            val position = viewHolder.adapterPosition
            // If the holder has lost its position, nothing is removed from the list.
            if (position != RecyclerView.NO_POSITION && position < dataList.size) {
                dataList.removeAt(position)
            }
            dragListener?.deleteState(false)
        }
        //位置变了，重新绑定所有item
        recyclerView.post { adapter.notifyDataSetChanged() }
        dragListener?.dragState(false)
        dragListener?.clearView()
    }

    companion object {
        /**
         * Scale applied to the dragged item while needScaleBig is set; clearView restores it to 1.
         */
        private const val SCALE_BIG = 1.1f
    }
}

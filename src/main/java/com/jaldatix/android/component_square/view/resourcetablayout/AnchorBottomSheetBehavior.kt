/*
 * Moves a CoordinatorLayout child between collapsed, anchored, expanded and hidden tops, through
 * direct drags, nested scrolls from a scrolling descendant, and settle animations. onLayoutChild
 * records the parent height, places the child at its state's top unless it is moving, creates the
 * ViewDragHelper and finds the scrolling descendant; before that first layout, a state change is
 * only stored. Touch drags go through dragCallback, and nested scrolls through onNestedPreScroll
 * and onStopNestedScroll. Both end in startSettling, or settleCapturedViewAt plus SettleRunnable,
 * which steps the helper each frame and then commits the target state. Callbacks hear every state
 * change and slide position.
 */
package com.jaldatix.android.component_square.view.resourcetablayout

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.ViewDragHelper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

/**
 * 带锚点的底部弹出Behavior
 * 在折叠(只露出peekHeight)与完全展开之间多一个锚点状态：顶边停在距父布局顶部anchorOffset处。
 * 状态值：1拖拽 2自由滚动 3完全展开 4固定折叠 5完全隐藏 6锚点折叠
 * slideOffset：折叠为0，完全展开为1
 */
class AnchorBottomSheetBehavior<V : View> : CoordinatorLayout.Behavior<V> {

    constructor() : super()

    /**
     * This constructor lets the behavior be inflated from a layout attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * setStateInternal calls onStateChanged with the old and new state values, and dispatchOnSlide
     * calls onSlide on every position change.
     */
    abstract class BottomSheetCallback {
        abstract fun onSlide(view: View, slideOffset: Float)

        abstract fun onStateChanged(view: View, oldState: Int, newState: Int)
    }

    /**
     * Negative values become 0; the new value requests a layout so the collapsed top is recomputed
     * at once.
     */
    var peekHeight: Int = 0
        set(value) {
            field = Math.max(0, value)
            viewRef?.get()?.requestLayout()
        }

    /**
     * 锚点状态时顶边到父布局顶部的距离
     */
    var anchorOffset: Int = 0
        set(value) {
            // Not clamped here; anchoredTop keeps the anchor between the expanded and collapsed
            // tops when it is used.
            field = value
            viewRef?.get()?.requestLayout()
        }

    /**
     * Holds the target state until the first layout places the sheet there.
     */
    private var currentState = STATE_COLLAPSED

    var state: Int
        get() = currentState
        set(value) {
            if (value == currentState) {
                return
            }
            val child = viewRef?.get()
            // DRAGGING and SETTLING only describe motion, so before layout they are dropped rather
            // than stored.
            if (child == null || dragHelper == null) {
                // 还未布局：记下目标状态，布局时直接摆放
                if (value != STATE_DRAGGING && value != STATE_SETTLING) {
                    currentState = value
                }
                return
            }
            // After layout, the new state is reached by animation, and currentState changes only
            // through setStateInternal.
            startSettling(child, value)
        }

    /**
     * When false, both touch hooks pass events through and onStartNestedScroll refuses nested
     * scrolls.
     */
    private var allowUserDragging = true
    private val callbacks = arrayListOf<BottomSheetCallback>()
    private var viewRef: WeakReference<V>? = null
    /**
     * Set at each layout and by invalidateScrollingChild; the nested scroll hooks ignore any other
     * target.
     */
    private var nestedScrollingChildRef: WeakReference<View?>? = null
    private var dragHelper: ViewDragHelper? = null
    private var velocityTracker: VelocityTracker? = null
    private var parentHeight = 0
    /**
     * Pointer that went down on the scrolling child, used for release velocity and to refuse
     * capture while that child can still scroll up.
     */
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var initialY = 0
    /**
     * When true, the current gesture is neither intercepted nor consumed.
     */
    private var ignoreEvents = false
    private var touchingScrollingChild = false
    /**
     * The sign of the last nested dy picks the settle direction: positive moves up, negative moves
     * down.
     */
    private var lastNestedScrollDy = 0
    /**
     * Set only by onNestedPreScroll, so a stop with no prior pre-scroll does not settle.
     */
    private var nestedScrolled = false

    fun addBottomSheetCallback(callback: BottomSheetCallback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun setAllowUserDragging(allowUserDragging: Boolean) {
        this.allowUserDragging = allowUserDragging
    }

    /**
     * 重新查找可滚动的子View（ViewPager翻页后由BottomSheetUtils调用）
     */
    fun invalidateScrollingChild() {
        val child = viewRef?.get() ?: return
        nestedScrollingChildRef = WeakReference(findScrollingChild(child))
    }

    /**
     * Top when fully shown, never above 0: parent 1000 with child 600 gives 400, and with child
     * 1200 gives 0.
     */
    private fun expandedTop(child: View): Int = Math.max(0, parentHeight - child.height)

    /**
     * Top that shows peekHeight, never above the expanded top: parent 1000, peek 200, child 600
     * gives max(400, 800) = 800.
     */
    private fun collapsedTop(child: View): Int = Math.max(expandedTop(child), parentHeight - peekHeight)

    /**
     * With tops 400 and 800, anchorOffset 300 gives 400, 500 gives 500, and 900 gives 800.
     */
    private fun anchoredTop(child: View): Int =
        Math.min(Math.max(anchorOffset, expandedTop(child)), collapsedTop(child))

    /**
     * Any other value, including DRAGGING and SETTLING, maps to the collapsed top.
     */
    private fun topForState(child: View, state: Int): Int = when (state) {
        STATE_EXPANDED -> expandedTop(child)
        STATE_ANCHORED -> anchoredTop(child)
        STATE_HIDDEN -> parentHeight
        else -> collapsedTop(child)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        // The parent's layout resets the child's top; savedTop keeps a sheet that is moving where
        // it is instead of letting it jump.
        val savedTop = child.top
        parent.onLayoutChild(child, layoutDirection)
        parentHeight = parent.height
        if (currentState == STATE_DRAGGING || currentState == STATE_SETTLING) {
            ViewCompat.offsetTopAndBottom(child, savedTop - child.top)
        } else {
            ViewCompat.offsetTopAndBottom(child, topForState(child, currentState) - child.top)
        }
        // Created once, on the first layout, because it needs the parent.
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback)
        }
        viewRef = WeakReference(child)
        // Searched again on every layout so a changed content tree is picked up.
        nestedScrollingChildRef = WeakReference(findScrollingChild(child))
        return true
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        val helper = dragHelper
        // The flag makes the rest of this gesture pass through as well.
        if (!child.isShown || !allowUserDragging || helper == null) {
            ignoreEvents = true
            return false
        }
        val action = event.actionMasked
        // A new gesture starts fresh velocity tracking and clears activePointerId.
        if (action == MotionEvent.ACTION_DOWN) {
            resetVelocity()
        }
        obtainVelocity().addMovement(event)
        when (action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchingScrollingChild = false
                activePointerId = MotionEvent.INVALID_POINTER_ID
                if (ignoreEvents) {
                    ignoreEvents = false
                    return false
                }
            }
            MotionEvent.ACTION_DOWN -> {
                val x = event.x.toInt()
                initialY = event.y.toInt()
                val scroll = nestedScrollingChildRef?.get()
                // Only a down inside the scrolling child records a pointer id.
                if (scroll != null && parent.isPointInChildBounds(scroll, x, initialY)) {
                    activePointerId = event.getPointerId(event.actionIndex)
                    touchingScrollingChild = true
                }
                // A down outside both the sheet and the scrolling child ignores the whole gesture;
                // a down inside the sheet keeps it.
                ignoreEvents = activePointerId == MotionEvent.INVALID_POINTER_ID &&
                        !parent.isPointInChildBounds(child, x, initialY)
            }
        }
        // ViewDragHelper intercepts once it detects a drag on a view that tryCaptureView accepts.
        if (!ignoreEvents && helper.shouldInterceptTouchEvent(event)) {
            return true
        }
        // 在可滚动子View之外竖向拖动时由本Behavior接管
        val scroll = nestedScrollingChildRef?.get()
        // DRAGGING is excluded because the sheet is already captured then.
        return action == MotionEvent.ACTION_MOVE && scroll != null && !ignoreEvents &&
                currentState != STATE_DRAGGING &&
                !parent.isPointInChildBounds(scroll, event.x.toInt(), event.y.toInt()) &&
                Math.abs(initialY - event.y) > helper.touchSlop
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        val helper = dragHelper
        if (!child.isShown || !allowUserDragging || helper == null) {
            return false
        }
        val action = event.actionMasked
        // A new down during a drag is consumed so that the drag is not restarted.
        if (currentState == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true
        }
        helper.processTouchEvent(event)
        if (action == MotionEvent.ACTION_DOWN) {
            resetVelocity()
        }
        obtainVelocity().addMovement(event)
        if (action == MotionEvent.ACTION_MOVE && !ignoreEvents &&
            Math.abs(initialY - event.y) > helper.touchSlop
        ) {
            // Forces capture of the sheet for this pointer once the finger has moved past touch
            // slop from the down position.
            helper.captureChildView(child, event.getPointerId(event.actionIndex))
        }
        return !ignoreEvents
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View,
        target: View, axes: Int, type: Int
    ): Boolean {
        lastNestedScrollDy = 0
        nestedScrolled = false
        // The per-gesture fields reset here, so each nested scroll settles on its own.
        return allowUserDragging && (axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: V, target: View,
        dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        // Flings after release and scrolls from other descendants are left to the scrolling view.
        if (type == ViewCompat.TYPE_NON_TOUCH || target !== nestedScrollingChildRef?.get()) {
            return
        }
        val currentTop = child.top
        val newTop = currentTop - dy
        // Example: top 500, expanded 400, dy 150 gives newTop 350, above 400, so only 100 is
        // consumed and the view scrolls the remaining 50.
        if (dy > 0) {
            val expanded = expandedTop(child)
            if (newTop < expanded) {
                consumed[1] = currentTop - expanded
                ViewCompat.offsetTopAndBottom(child, -consumed[1])
                setStateInternal(STATE_EXPANDED)
            } else {
                consumed[1] = dy
                ViewCompat.offsetTopAndBottom(child, -dy)
                setStateInternal(STATE_DRAGGING)
            }
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            val collapsed = collapsedTop(child)
            if (newTop <= collapsed) {
                consumed[1] = dy
                ViewCompat.offsetTopAndBottom(child, -dy)
                setStateInternal(STATE_DRAGGING)
            } else {
                // Example: top 700, collapsed 800, dy -150 gives newTop 850, past 800, so only
                // -100 is consumed and the sheet stops collapsed.
                consumed[1] = currentTop - collapsed
                ViewCompat.offsetTopAndBottom(child, -consumed[1])
                setStateInternal(STATE_COLLAPSED)
            }
        }
        dispatchOnSlide(child.top)
        lastNestedScrollDy = dy
        nestedScrolled = true
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        // A sheet resting at the expanded top is marked expanded without settling, whatever the
        // scroll target.
        if (child.top == expandedTop(child)) {
            setStateInternal(STATE_EXPANDED)
            return
        }
        // Stops from other targets, or stops with no pre-scroll, leave the sheet where it is.
        if (target !== nestedScrollingChildRef?.get() || !nestedScrolled) {
            return
        }
        val targetState = when {
            lastNestedScrollDy > 0 -> nextStateUp(child, child.top)
            lastNestedScrollDy < 0 -> nextStateDown(child, child.top)
            else -> nearestState(child, child.top)
        }
        startSettling(child, targetState)
        nestedScrolled = false
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout, child: V, target: View,
        velocityX: Float, velocityY: Float
    ): Boolean {
        // Returning true consumes the fling, so the scrolling view does not fling its content
        // unless the sheet is fully expanded.
        return target === nestedScrollingChildRef?.get() && currentState != STATE_EXPANDED
    }

    /**
     * 向上（展开方向）的下一个停靠状态
     */
    private fun nextStateUp(child: View, top: Int): Int = when {
        // With tops 400, 600 and 800, a sheet at 700 goes to anchored, and a sheet at 600 or above
        // goes to expanded.
        top > anchoredTop(child) -> STATE_ANCHORED
        else -> STATE_EXPANDED
    }

    /**
     * 向下（折叠方向）的下一个停靠状态
     */
    private fun nextStateDown(child: View, top: Int): Int = when {
        // With the same tops, a sheet at 500 goes to anchored, and a sheet at 600 or below goes to
        // collapsed.
        top < anchoredTop(child) -> STATE_ANCHORED
        else -> STATE_COLLAPSED
    }

    /**
     * Ties keep the earlier candidate in the order collapsed, anchored, expanded: at 700, between
     * 600 and 800, the sheet stays collapsed.
     */
    private fun nearestState(child: View, top: Int): Int {
        var target = STATE_COLLAPSED
        var distance = Math.abs(top - collapsedTop(child))
        for (s in intArrayOf(STATE_ANCHORED, STATE_EXPANDED)) {
            val d = Math.abs(top - topForState(child, s))
            if (d < distance) {
                distance = d
                target = s
            }
        }
        return target
    }

    private fun startSettling(child: View, targetState: Int) {
        val top = topForState(child, targetState)
        val helper = dragHelper
        // False means no animation is needed, so the sheet is moved and the state is set at once.
        if (helper != null && helper.smoothSlideViewTo(child, child.left, top)) {
            setStateInternal(STATE_SETTLING)
            ViewCompat.postOnAnimation(child, SettleRunnable(child, targetState))
        } else {
            ViewCompat.offsetTopAndBottom(child, top - child.top)
            dispatchOnSlide(child.top)
            setStateInternal(targetState)
        }
    }

    private fun setStateInternal(newState: Int) {
        if (currentState == newState) {
            return
        }
        val oldState = currentState
        currentState = newState
        // Before the first layout the state changes but no callback fires.
        val view = viewRef?.get() ?: return
        // A copy is iterated so callbacks may register others while being notified.
        for (callback in ArrayList(callbacks)) {
            callback.onStateChanged(view, oldState, newState)
        }
    }

    private fun dispatchOnSlide(top: Int) {
        val view = viewRef?.get() ?: return
        val collapsed = collapsedTop(view)
        val range = collapsed - expandedTop(view)
        val slideOffset = when {
            // Below the collapsed top the offset goes negative, scaled by peekHeight: collapsed
            // 800, peek 200, top 1000 gives -1.
            top > collapsed && peekHeight > 0 -> (collapsed - top).toFloat() / peekHeight
            // Between the two tops: expanded 400, collapsed 800, top 600 gives 0.5.
            range > 0 -> (collapsed - top).toFloat() / range
            else -> 0f
        }
        for (callback in ArrayList(callbacks)) {
            callback.onSlide(view, slideOffset)
        }
    }

    private fun findScrollingChild(view: View): View? {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view
        }
        if (view is ViewPager) {
            // 只在当前显示的那一页里找
            for (i in 0 until view.childCount) {
                val page = view.getChildAt(i)
                // The page whose left edge equals the pager's scroll position is the one on
                // screen.
                if (page.left == view.scrollX) {
                    return findScrollingChild(page)
                }
            }
            // Hidden pages are never searched; a pager with no matching page yields no scrolling
            // child.
            return null
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                // Depth-first search in child order; the first match wins.
                val scrollingChild = findScrollingChild(view.getChildAt(i))
                if (scrollingChild != null) {
                    return scrollingChild
                }
            }
        }
        return null
    }

    private fun obtainVelocity(): VelocityTracker {
        return velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
    }

    private fun resetVelocity() {
        activePointerId = MotionEvent.INVALID_POINTER_ID
        velocityTracker?.recycle()
        velocityTracker = null
    }

    private val dragCallback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // No new capture is allowed while a drag is under way.
            if (currentState == STATE_DRAGGING) {
                return false
            }
            // A drag that starts on the scrolling child is left to that child while it can still
            // scroll up, so list content scrolls before the sheet moves.
            if (touchingScrollingChild && activePointerId == pointerId) {
                val scroll = nestedScrollingChildRef?.get()
                if (scroll != null && scroll.canScrollVertically(-1)) {
                    return false
                }
            }
            return viewRef?.get() === child
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            dispatchOnSlide(top)
        }

        override fun onViewDragStateChanged(state: Int) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                // Only the helper's dragging state is mapped here; release and settling set the
                // other states.
                setStateInternal(STATE_DRAGGING)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val tracker = velocityTracker
            var velocity = yvel
            // computeCurrentVelocity(1000) gives pixels per second, matching FLING_VELOCITY;
            // without a tracked pointer, the helper's yvel is used.
            if (tracker != null && activePointerId != MotionEvent.INVALID_POINTER_ID) {
                tracker.computeCurrentVelocity(1000)
                velocity = tracker.getYVelocity(activePointerId)
            }
            val top = releasedChild.top
            val targetState = when {
                // Negative is upward: faster than 500 px/s up moves one stop up, as fast down
                // moves one stop down, and anything slower goes to the nearest stop.
                velocity < -FLING_VELOCITY -> nextStateUp(releasedChild, top)
                velocity > FLING_VELOCITY -> nextStateDown(releasedChild, top)
                else -> nearestState(releasedChild, top)
            }
            val targetTop = topForState(releasedChild, targetState)
            if (dragHelper?.settleCapturedViewAt(releasedChild.left, targetTop) == true) {
                setStateInternal(STATE_SETTLING)
                ViewCompat.postOnAnimation(releasedChild, SettleRunnable(releasedChild, targetState))
            } else {
                setStateInternal(targetState)
            }
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Dragging cannot pass the expanded or collapsed tops, so HIDDEN is reached only
            // through the state setter.
            return Math.min(Math.max(top, expandedTop(child)), collapsedTop(child))
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = child.left

        // Vertical drag range, e.g. 800 - 400 = 400 with the tops above.
        override fun getViewVerticalDragRange(child: View): Int = collapsedTop(child) - expandedTop(child)
    }

    private inner class SettleRunnable(private val view: View, private val targetState: Int) : Runnable {
        override fun run() {
            // continueSettling moves the view one step; the runnable reposts itself until the
            // helper reports that it is done.
            if (dragHelper?.continueSettling(true) == true) {
                ViewCompat.postOnAnimation(view, this)
            } else {
                setStateInternal(targetState)
            }
        }
    }

    companion object {
        const val STATE_DRAGGING = 1
        const val STATE_SETTLING = 2
        const val STATE_EXPANDED = 3
        const val STATE_COLLAPSED = 4
        const val STATE_HIDDEN = 5
        const val STATE_ANCHORED = 6

        /** 快速滑动的速度阈值(px/s) */
        private const val FLING_VELOCITY = 500f

        /**
         * Throws if the view is not a CoordinatorLayout child or has another behavior; the generic
         * type is cast unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <V : View> from(view: V): AnchorBottomSheetBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? AnchorBottomSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with AnchorBottomSheetBehavior")
        }
    }
}

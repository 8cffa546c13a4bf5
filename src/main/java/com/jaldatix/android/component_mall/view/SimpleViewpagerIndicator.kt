/*
 * Draws a scrolling row of TextView tabs for a ViewPager, with a rounded bar under the current
 * one. setViewPager builds the tabs from the adapter's titles and registers a page listener. While
 * the pager scrolls, the listener stores the page position and fraction, scrolls the row and
 * redraws. onDraw uses those two fields to slide the indicator between the current and next tab.
 * Style setters store a value and then either redraw or rerun updateTabs, which lays out each tab
 * and calls updateTabStyles to mark the pager's current item; setters may run before or after
 * setViewPager, since it ends by applying the stored styles.
 */
package com.jaldatix.android.component_mall.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils

/**
 * 商城顶部的 ViewPager 标签栏：一行可横向滚动的文字标签，选中的标签下方画一条指示条。
 * Sizes are given in dp (text sizes in sp); the setters return this so they can be chained.
 */
class SimpleViewpagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    /**
     * Only child of the scroll view; it holds the tabs in adapter order, so a child's index equals
     * its page index.
     */
    private val tabsContainer = LinearLayout(context)
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val indicatorRect = RectF()

    private var viewPager: ViewPager? = null
    /**
     * The page at the left of a scroll and its fraction (0 up to 1), written by onPageScrolled and
     * read by onDraw.
     */
    private var currentPosition = 0
    private var currentOffset = 0f

    private var expand = false
    /**
     * In pixels after dp conversion; 0 makes the indicator as wide as the tab.
     */
    private var indicatorWidth = 0
    private var indicatorRadius = 0f
    private var indicatorHeight = SizeUtils.dp2px(2f)
    private var tabTextSize = 14
    private var tabTextColor = Color.GRAY
    private var tabTypeface: Typeface? = null
    private var tabTypefaceStyle = Typeface.NORMAL
    private var tabBackgroundResId = 0
    private var tabPadding = SizeUtils.dp2px(12f)
    private var selectedTabTextSize = 14
    private var selectedTabTextColor = Color.BLACK
    private var selectedTabTypeface: Typeface? = null
    private var selectedTabTypefaceStyle = Typeface.BOLD
    /**
     * Pixels subtracted from a tab's left edge in scrollToTab, so the chosen tab rests that far in
     * from the left edge rather than flush against it.
     */
    private var scrollOffset = SizeUtils.dp2px(50f)

    init {
        // Stretches the container to at least the view's width, so that in expand mode the
        // weighted tabs can fill it.
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        // A ViewGroup skips onDraw unless this flag is cleared, and the indicator is drawn only
        // there.
        setWillNotDraw(false)
        tabsContainer.orientation = LinearLayout.HORIZONTAL
        addView(tabsContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        indicatorPaint.style = Paint.Style.FILL
        indicatorPaint.color = Color.BLACK
    }

    /** true: the tabs share the whole width; false: each tab is as wide as its text. */
    fun setExpand(expand: Boolean) = apply { this.expand = expand; updateTabs() }

    /** Width and corner radius of the indicator under the selected tab (0 width = the tab's width). */
    fun setTabWidth(width: Int, radius: Int) = apply {
        indicatorWidth = SizeUtils.dp2px(width.toFloat())
        indicatorRadius = SizeUtils.dp2px(radius.toFloat()).toFloat()
        invalidate()
    }

    fun setIndicatorColor(color: Int) = apply { indicatorPaint.color = color; invalidate() }

    fun setIndicatorHeight(height: Int) = apply { indicatorHeight = SizeUtils.dp2px(height.toFloat()); invalidate() }

    fun setTabTextSize(size: Int) = apply { tabTextSize = size; updateTabs() }

    fun setTabTextColor(color: Int) = apply { tabTextColor = color; updateTabs() }

    fun setTabTypeface(typeface: Typeface?) = apply { tabTypeface = typeface; updateTabs() }

    fun setTabTypefaceStyle(style: Int) = apply { tabTypefaceStyle = style; updateTabs() }

    fun setTabBackgroundResId(resId: Int) = apply { tabBackgroundResId = resId; updateTabs() }

    fun setTabPadding(padding: Int) = apply { tabPadding = SizeUtils.dp2px(padding.toFloat()); updateTabs() }

    fun setSelectedTabTextSize(size: Int) = apply { selectedTabTextSize = size; updateTabs() }

    fun setSelectedTabTextColor(color: Int) = apply { selectedTabTextColor = color; updateTabs() }

    fun setSelectedTabTypeface(typeface: Typeface?) = apply { selectedTabTypeface = typeface; updateTabs() }

    fun setSelectedTabTypefaceStyle(style: Int) = apply { selectedTabTypefaceStyle = style; updateTabs() }

    /** How far (dp) from the left edge the selected tab is kept when the bar scrolls. */
    fun setScrollOffset(offset: Int) = apply { scrollOffset = SizeUtils.dp2px(offset.toFloat()) }

    /**
     * Builds one tab per page from the adapter's page titles; a tap selects that page, and page
     * changes move the indicator.
     */
    fun setViewPager(pager: ViewPager) {
        // Throws when no adapter is set, so the pager must have its adapter before this call;
        // calling again replaces all tabs.
        val adapter = pager.adapter ?: throw IllegalStateException("ViewPager does not have adapter instance.")
        viewPager = pager
        // Starts from the pager's current page, so the indicator is placed correctly before any
        // scroll event.
        currentPosition = pager.currentItem
        currentOffset = 0f
        tabsContainer.removeAllViews()
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setSingleLine()
            // A tap only changes the pager; the listener below then moves the indicator and
            // restyles the tabs.
            tab.setOnClickListener { pager.currentItem = i }
            tabsContainer.addView(tab)
        }
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // position is the page on the left of the swipe; for example, halfway from page 2
                // to page 3 gives position 2 and offset 0.5.
                currentPosition = position
                currentOffset = positionOffset
                scrollToTab(position, positionOffset)
                invalidate()
            }

            override fun onPageSelected(position: Int) {
                // Only the text styles change on selection; the indicator follows onPageScrolled.
                updateTabStyles()
            }

            override fun onPageScrollStateChanged(state: Int) {
                // When the swipe settles, scrolls so the current tab rests at its exact position
                // with no fraction left over.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scrollToTab(pager.currentItem, 0f)
                }
            }
        })
        // Applies layout and styles to the new tabs; styles set earlier take effect here.
        updateTabs()
    }

    private fun updateTabs() {
        for (i in 0 until tabsContainer.childCount) {
            val tab = tabsContainer.getChildAt(i)
            // In expand mode, width 0 with weight 1 gives every tab an equal share; otherwise a
            // tab's width follows its text plus padding.
            tab.layoutParams = if (expand) {
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            } else {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            tab.setPadding(tabPadding, 0, tabPadding, 0)
            // 0 means no background, and it clears any earlier one.
            if (tabBackgroundResId != 0) {
                tab.setBackgroundResource(tabBackgroundResId)
            } else {
                tab.background = null
            }
        }
        updateTabStyles()
    }

    private fun updateTabStyles() {
        // Before a pager is attached, tab 0 is styled as selected.
        val selected = viewPager?.currentItem ?: 0
        for (i in 0 until tabsContainer.childCount) {
            // Children that are not TextView are skipped.
            val tab = tabsContainer.getChildAt(i) as? TextView ?: continue
            if (i == selected) {
                // Text sizes are read as sp, unlike the paddings, which are dp converted to
                // pixels.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTabTextSize.toFloat())
                tab.setTextColor(selectedTabTextColor)
                tab.setTypeface(selectedTabTypeface, selectedTabTypefaceStyle)
            } else {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize.toFloat())
                tab.setTextColor(tabTextColor)
                tab.setTypeface(tabTypeface, tabTypefaceStyle)
            }
        }
        invalidate()
    }

    private fun scrollToTab(position: Int, offset: Float) {
        // A position with no tab does nothing.
        val tab = tabsContainer.getChildAt(position) ?: return
        // Example: tab.left 300 px, width 100 px and offset 0.5 give 350, minus scrollOffset (50
        // dp in pixels); the first tab at rest keeps 0, so the row starts flush.
        var newScrollX = tab.left + (tab.width * offset).toInt()
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset
        }
        scrollTo(newScrollX, 0)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn when there are no tabs or the position is outside them.
        val current = tabsContainer.getChildAt(currentPosition) ?: return
        var left = current.left.toFloat()
        var right = current.right.toFloat()
        // Between two pages the indicator slides from one tab to the next.
        val next = tabsContainer.getChildAt(currentPosition + 1)
        // Example: current spans 0–100 and next spans 100–250 at offset 0.4, so left = 0 + 100×0.4
        // = 40 and right = 100 + 150×0.4 = 160.
        if (currentOffset > 0f && next != null) {
            left += (next.left - current.left) * currentOffset
            right += (next.right - current.right) * currentOffset
        }
        // A fixed width is centred on the interpolated span: with the span 40–160 and a width of
        // 20 px, the indicator runs from 90 to 110.
        if (indicatorWidth > 0) {
            val center = (left + right) / 2
            left = center - indicatorWidth / 2f
            right = center + indicatorWidth / 2f
        }
        val bottom = height.toFloat()
        // The bar sits against the bottom edge and is indicatorHeight pixels tall.
        indicatorRect.set(left, bottom - indicatorHeight, right, bottom)
        canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, indicatorPaint)
    }
}

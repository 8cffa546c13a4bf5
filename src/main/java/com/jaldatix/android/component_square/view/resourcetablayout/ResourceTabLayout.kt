/*
 * Builds a bottom sheet of icon tabs over a ViewPager of fragments. An AnchorBottomSheetBehavior
 * moves the sheet between collapsed, anchored and expanded positions, and each slide resizes the
 * pager in proportion. Tabs are added in order with addTab, which keeps the fragment list, the
 * icon views and their normal and selected image ids at matching indexes. Page changes, tab
 * clicks, sheet states and the keyboard flag all go through setSelected and resetTab to swap
 * icons. Sheet events are turned into ResourceTabLayoutState values and passed to every registered
 * callback.
 */
package com.jaldatix.android.component_square.view.resourcetablayout

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.component_square.R
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.square_view_resourcetablayout.view.*

class ResourceTabLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defAttrStyle: Int = 0
) : FrameLayout(context, attributeSet, defAttrStyle) {
    // Created on the first addTab and then reused, so only the first FragmentManager passed in is
    // used.
    private var fragmentAdapter: ViewPagerFragmentAdapter? = null
    // Lets onMeasure size the pager only once, on the first measure pass.
    private var hasMeasure = false
    private var isKeyboardShow = false//软键盘是否可见
    // Receives the tapped tab index and whether that tab was already the current page.
    private var onBarClick: ((Int, Boolean) -> Unit)? = null

    init {
        inflate(context, R.layout.square_view_resourcetablayout, this)
    }

    // Property initializers run in declaration order, so this lookup works only because the init
    // block above has already inflated the layout.
    private val llBehavior: LinearLayout = square_resourceTabLayout_ll_behavior
    private val mBottomSheetBehavior: AnchorBottomSheetBehavior<LinearLayout> =
        AnchorBottomSheetBehavior.from(llBehavior)

    init {
        initBottomSheetBehavior()
    }

    private val fragmentList = arrayListOf<Fragment>()
    private val tabBarList = arrayListOf<ImageView>()
    private val tabBarResList = arrayListOf<Int>()
    private val tabBarSelectedResList = arrayListOf<Int>()
    private val callBackList = arrayListOf<ResourceTabLayoutCallBack>()
    // Every tab icon shares this params object: 59dp wide and full height (-1 is MATCH_PARENT).
    private val tabBarLayoutParams = LinearLayout.LayoutParams(SizeUtils.dp2px(59f), -1)

    private fun initBottomSheetBehavior() {
        mBottomSheetBehavior.peekHeight = SizeUtils.dp2px(48f)
        var keyboardHeight =
            MMKV.defaultMMKV().decodeInt("KEY_HEIGHT_KEYBOARD", SizeUtils.dp2px(308f))
        // The anchor offset is the screen height minus the status bar, 44dp, the 48dp peek and the
        // keyboard height; at 3x density with a 1920px screen and a 60px bar this is
        // 1920-60-132-144-924 = 660.
        var offsetHeight = (ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight() - SizeUtils.dp2px(
            44f
        ) - SizeUtils.dp2px(48f) - keyboardHeight)
        mBottomSheetBehavior.anchorOffset = offsetHeight
        //锚点折叠
        mBottomSheetBehavior.state = 6
        // Each slide first resizes the pager, then forwards the offset to every callback.
        mBottomSheetBehavior.addBottomSheetCallback(object : AnchorBottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(view: View, slideOffset: Float) {
                setContentHeight(maxHeight, minHeight, slideOffset)
                for (it in callBackList) {
                    it.onSlide(this@ResourceTabLayout, slideOffset)
                }
            }

            override fun onStateChanged(view: View, oldState: Int, newState: Int) {
                for (it in callBackList) {
                    it.onStateChanged(
                        this@ResourceTabLayout,
                        getResourceTabLayoutState(oldState),
                        getResourceTabLayoutState(newState)
                    )
                }
                // Anchored keeps the icons unselected while the keyboard is shown, collapsed
                // always clears the selection, and expanded reselects the current page; other
                // states leave the icons as they are.
                when (getResourceTabLayoutState(newState)) {
                    ResourceTabLayoutState.STATE_ANCHORED -> {
                        if (isKeyboardShow) {
                            resetTab()
                        } else {
                            this@ResourceTabLayout.setSelected(square_resourceTabLayout_vp.currentItem)
                        }
                    }
                    ResourceTabLayoutState.STATE_COLLAPSED -> {
                        resetTab()
                    }
                    ResourceTabLayoutState.STATE_EXPANDED -> {
                        this@ResourceTabLayout.setSelected(square_resourceTabLayout_vp.currentItem)
                    }
                    else -> {}
                }
            }
        })
        BottomSheetUtils.setupViewPager(square_resourceTabLayout_vp)
        square_resourceTabLayout_vp.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Swiping to a page highlights its icon, which keeps the icons in step with the pager.
            override fun onPageSelected(position: Int) {
                this@ResourceTabLayout.setSelected(position)
            }

        })
    }

    // maxHeight is the sheet's laid-out height and minHeight is the peek height; setContentHeight
    // scales the pager between them.
    val maxHeight: Int
        get() = llBehavior.height
    var middleHeight: Int
        get() = mBottomSheetBehavior.anchorOffset
        set(value) {
            mBottomSheetBehavior.anchorOffset = value
        }
    val minHeight: Int
        get() = mBottomSheetBehavior.peekHeight

    /**
     * 将AnchorBottomSheetBehavior的状态值转换为ResourceTabLayoutState
     */
    private fun getResourceTabLayoutState(state: Int): ResourceTabLayoutState {
        // Reverses setState: 3, 4, 1, 5 and 6 map to named states, and any other value, such as 2,
        // becomes STATE_SETTLING.
        var temp: ResourceTabLayoutState
        when (state) {
            3 -> {
                temp = ResourceTabLayoutState.STATE_EXPANDED
            }
            4 -> {
                temp = ResourceTabLayoutState.STATE_COLLAPSED
            }
            1 -> {
                temp = ResourceTabLayoutState.STATE_DRAGGING
            }
            5 -> {
                temp = ResourceTabLayoutState.STATE_HIDDEN
            }
            6 -> {
                temp = ResourceTabLayoutState.STATE_ANCHORED
            }
            else -> {
                temp = ResourceTabLayoutState.STATE_SETTLING
            }
        }
        return temp
    }

    /**
     * 添加tab
     * imageResId tab的图片
     * fragment 该tab的fragment
     */
    fun addTab(
        fragmentManager: FragmentManager,
        imageResId: Int,
        selectedImageResId: Int,
        fragment: Fragment
    ) {
        // The adapter holds fragmentList itself, so adding to the list and notifying is enough to
        // show a new page.
        if (fragmentAdapter == null) {
            fragmentAdapter = ViewPagerFragmentAdapter(fragmentList, fragmentManager)
        }
        fragmentList.add(fragment)
        addTabBar(imageResId, selectedImageResId)
        // The first tab attaches the adapter; later tabs only notify it.
        if (square_resourceTabLayout_vp.adapter == null) {
            square_resourceTabLayout_vp.adapter = fragmentAdapter
        } else {
            square_resourceTabLayout_vp.adapter?.notifyDataSetChanged()
        }
    }

    fun addStateChangeCallBack(callBack: ResourceTabLayoutCallBack) {
        callBackList.add(callBack)
    }

    private fun addTabBar(imageResId: Int, selectedImageResId: Int) {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER
        // A zero image id still adds a view, but with no image and no click handler. Its ids are
        // listed like any other, so the lists keep the indexes of tabBarList.
        tabBarResList.add(imageResId)
        tabBarSelectedResList.add(selectedImageResId)
        if (imageResId != 0) {
            imageView.setImageResource(imageResId)
            imageView.click {
                // The index is looked up at click time from the shared list, and it matches the
                // pager page at the same position.
                var index = tabBarList.indexOf(imageView)
                this.setSelected(index)
                //折叠时点击先展开到锚点
                if (mBottomSheetBehavior.state == 4) {
                    mBottomSheetBehavior.state = 6
                } else {
                    // The second argument is computed before setCurrentItem below, so it is true
                    // only when the tapped tab was already showing.
                    onBarClick?.invoke(index, index == square_resourceTabLayout_vp.currentItem)
                }
                square_resourceTabLayout_vp.setCurrentItem(index, true)
            }
        }
        tabBarList.add(imageView)
        square_resourceTabLayout_ll_tab.addView(imageView, tabBarLayoutParams)
    }

    fun resetTab() {
        // Restores every icon to its normal image, so tabs added with a zero id stay empty.
        tabBarList.forEachIndexed { index, imageView ->
            imageView.setImageResource(tabBarResList[index])
        }
    }

    fun setSelected(position: Int) {
        // Out-of-range positions, including the -1 that indexOf returns for an unknown view, are
        // ignored and leave the icons unchanged.
        if (position > -1 && position < tabBarList.size) {
            resetTab()
            val imageView = tabBarList[position]
            imageView.setImageResource(tabBarSelectedResList[position])
        }
    }

    // Turns the tab views, sheet dragging and the pager's touch interception on or off together.
    fun setEnable(isEnable: Boolean) {
        tabBarList.forEach {
            it.isEnabled = isEnable
        }
        mBottomSheetBehavior.setAllowUserDragging(isEnable)
        square_resourceTabLayout_vp.isInterceptTouch = isEnable
    }

    fun setOnBarClick(onBarClick: (Int, Boolean) -> Unit) {
        this.onBarClick = onBarClick
    }

    fun setIsKeyboardShow(isShow: Boolean) {
        isKeyboardShow = isShow
        // Dragging is blocked for as long as the keyboard is shown.
        mBottomSheetBehavior.setAllowUserDragging(!isKeyboardShow)
        if (isShow) {
            //取消tab选中状态
            resetTab()
        } else {
            //恢复当前tab选中状态
            this.setSelected(square_resourceTabLayout_vp.currentItem)
        }
    }

    fun setState(state: ResourceTabLayoutState) {
        // Maps each named state to the behavior's integer; STATE_SETTLING falls through to else
        // and becomes 2.
        var targetState: Int = when (state) {
            ResourceTabLayoutState.STATE_EXPANDED -> {
                3
            }
            ResourceTabLayoutState.STATE_COLLAPSED -> {
                4
            }
            ResourceTabLayoutState.STATE_DRAGGING -> {
                1
            }
            ResourceTabLayoutState.STATE_HIDDEN -> {
                5
            }
            ResourceTabLayoutState.STATE_ANCHORED -> {
                6
            }
            else -> {
                2
            }
        }
        mBottomSheetBehavior.state = targetState
        // When the sheet ends up anchored, the pager height is set at once from the anchor offset,
        // using this view's measured height.
        if (mBottomSheetBehavior.state == 6) {
            setContentHeight(
                maxHeight,
                minHeight,
                1.toFloat() - middleHeight.toFloat() / (measuredHeight - minHeight)
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!hasMeasure) {
            hasMeasure = true
            // Example: a measured height of 1200, a peek of 144 and an anchor of 660 give an
            // offset of 1 - 660/1056 = 0.375, so the pager gets (1200-144)*0.375 = 396px.
            setContentHeight(measuredHeight, minHeight, 1.toFloat() - middleHeight.toFloat() / (measuredHeight - minHeight))
        }
    }

    private fun setContentHeight(maxHeight: Int, minHeight: Int, slideOffset: Float) {
        val layoutParams = square_resourceTabLayout_vp.layoutParams as LinearLayout.LayoutParams
        // Pager height grows linearly with slideOffset: 0 gives zero height and 1 gives the full
        // span above the peek bar, with the Int cast truncating the result.
        layoutParams.height = ((maxHeight - minHeight) * slideOffset).toInt()
        square_resourceTabLayout_vp.layoutParams = layoutParams
    }

    fun refreshContentHeight() {
        // Reapplies the anchored-position height; unlike onMeasure, it uses the sheet's height as
        // the maximum and can be called at any time.
        setContentHeight(maxHeight, minHeight, 1.toFloat() - middleHeight.toFloat() / (measuredHeight - minHeight))
    }
}

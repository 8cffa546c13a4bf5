/*
 * Wraps an existing view in a FrameLayout that switches between that content and loading, empty,
 * error and network-error panels, hiding every other child whenever one is shown. The wrap helpers
 * take the target view out of its parent, put this layout in the same slot with the same layout
 * params, and re-add the view inside it as the registered content. Each status panel is inflated
 * lazily by layout() the first time it is needed and cached in mLayouts under its layout resource
 * id. The empty and error text and image setters change a panel at once only if it is already
 * inflated; otherwise layout() applies the stored values when it inflates the panel. The status
 * field turns a repeated show call for the current state into a no-op.
 */
package com.jaldatix.android.commonlibrary.view

import android.app.Activity
import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.R

/**
 * 多状态页面
 */
class MultipleStatusLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defAttrStyle: Int = 0) :
    FrameLayout(context, attributeSet, defAttrStyle) {
    /**
     * Stored text applied when the matching panel is inflated; null keeps the layout's own text.
     */
    private var mEmptyText: CharSequence? = null
    private var mErrorText: CharSequence? = null
    private var mNetworkErrorText: CharSequence? = null
    private var mNetworkErrorRetryText: CharSequence? = null

    /**
     * Drawable ids for the panels' images; -1 leaves the layout's own image untouched at
     * inflation.
     */
    private var mEmptyImage = -1
    private var mErrorImage = -1
    private var mNetworkErrorImage = -1

    /**
     * Layout resource ids per status, which double as keys in mLayouts; init fills them with the
     * library defaults and setLoading, setEmpty and setError replace them.
     */
    private var mLoadingResId = -1
    private var mEmptyResId = -1
    private var mErrorResId = -1
    private var mNetworkErrorResId = -1
    /**
     * -1 until a content view is registered. showContent() scans the children whenever this id
     * has no view in mLayouts.
     */
    private var mContentId = -1

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /** 当前状态  */
    private var status = MultipleStatus.Idle
    /** 状态以及对应的布局  */
    private val mLayouts = HashMap<Int, View>()

    init {
        mLoadingResId = R.layout.comm_layout_multiplestatus_loading
        mEmptyResId = R.layout.comm_layout_multiplestatus_empty
        mErrorResId = R.layout.comm_layout_multiplestatus_error
        mNetworkErrorResId = R.layout.comm_layout_multiplestatus_networkerror
    }

    companion object {
        /**
         * 用多状态布局包装内容区域
         *
         * @param activity 界面对象
         * @return 多状态布局对象
         */
        fun wrap(activity: Activity): MultipleStatusLayout {
            // Uses the first child of the window's content frame, which is the root of the
            // activity's own layout, so the whole screen body gets wrapped.
            val contentViewGroup = (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
            return wrap(contentViewGroup)
        }

        /**
         * 用多状态布局包装内容区域
         *
         * @param fragment fragment对象
         * @return 多状态对象
         */
        fun wrap(fragment: Fragment): MultipleStatusLayout {
            // fragment.view is null until the fragment's view is created, and the View overload
            // then throws.
            return wrap(fragment.view)
        }

        /**
         * 用多状态布局包装内容区域
         *
         * @param view 被包装的视图对象
         * @return 多状态布局对象
         */
        fun wrap(view: View?): MultipleStatusLayout {
            if (view == null) throw RuntimeException("content view can not be null")
            // The cast needs the view to be attached to a ViewGroup parent; a detached view makes
            // it throw.
            val parentGroup = view.parent as ViewGroup
            val lp = view.layoutParams
            // Index and params are read before removal so the wrapper takes the same slot; for
            // example, a view at index 2 of a LinearLayout is replaced at index 2, and its
            // siblings at 1 and 3 stay in order.
            val index = parentGroup.indexOfChild(view)
            parentGroup.removeView(view)
            val statusLayout = MultipleStatusLayout(view.context)
            parentGroup.addView(statusLayout, index, lp)
            statusLayout.addView(view)
            // Registers the content so showContent() can call show() instead of scanning the
            // children.
            statusLayout.setContentView(view)
            return statusLayout
        }
    }

    /**
     * Keys the content by its view id; a view without an id has View.NO_ID (-1), the same as the
     * default, yet it is still found in mLayouts after this call.
     */
    fun setContentView(view: View) {
        mContentId = view.id
        mLayouts[mContentId] = view
    }

    /**
     * A new id removes any panel already inflated for the old id, so the next showLoading()
     * inflates the new layout; passing the current id keeps the cached panel.
     */
    fun setLoading(@LayoutRes id: Int): MultipleStatusLayout {
        if (mLoadingResId != id) {
            remove(mLoadingResId)
            mLoadingResId = id
        }
        return this
    }

    /**
     * Same replacement rule as setLoading; stored empty text and image still apply because
     * layout() sets them on the new panel when it is inflated.
     */
    fun setEmpty(@LayoutRes id: Int): MultipleStatusLayout {
        if (mEmptyResId != id) {
            remove(mEmptyResId)
            mEmptyResId = id
        }
        return this
    }

    /**
     * Updates an inflated empty panel immediately; otherwise layout() uses mEmptyImage on first
     * inflation.
     */
    fun setEmptyImage(@DrawableRes resId: Int): MultipleStatusLayout {
        mEmptyImage = resId
        image(mEmptyResId, R.id.comm_multipleStatus_empty_iv, mEmptyImage)
        return this
    }

    fun setEmptyText(value: String): MultipleStatusLayout {
        mEmptyText = value
        text(mEmptyResId, R.id.comm_multipleStatus_empty_tv, mEmptyText)
        return this
    }

    fun setError(@LayoutRes id: Int): MultipleStatusLayout {
        if (mErrorResId != id) {
            remove(mErrorResId)
            mErrorResId = id
        }
        return this
    }

    fun setErrorImage(@DrawableRes resId: Int): MultipleStatusLayout {
        mErrorImage = resId
        image(mErrorResId, R.id.comm_multipleStatus_error_iv, mErrorImage)
        return this
    }

    fun setErrorText(value: String): MultipleStatusLayout {
        mErrorText = value
        text(mErrorResId, R.id.comm_multipleStatus_error_tv_msg, mErrorText)
        return this
    }

    /**
     * Repeated calls do nothing while the status is Loading; once another state has been shown,
     * calling again runs show() again.
     */
    fun showLoading() {
        if (status != MultipleStatus.Loading) {
            status = MultipleStatus.Loading
            show(mLoadingResId)
        }
    }

    /**
     * The retry handler is attached only on the change into Empty, so a second call while already
     * Empty ignores its handler; with clickViewId -1 the whole panel takes the click.
     */
    fun showEmpty(errorRetry: ((view: View) -> Unit)? = null, clickViewId: Int = -1) {
        if (status != MultipleStatus.Empty) {
            status = MultipleStatus.Empty
            show(mEmptyResId)
            retryClick(mEmptyResId, clickViewId, errorRetry)
        }
    }

    fun showError(errorRetry: ((view: View) -> Unit)? = null, clickViewId: Int = -1) {
        if (status != MultipleStatus.Error) {
            status = MultipleStatus.Error
            show(mErrorResId)
            retryClick(mErrorResId, clickViewId, errorRetry)
        }
    }

    fun showNetworkError(errorRetry: ((view: View) -> Unit)? = null, clickViewId: Int = -1) {
        if (status != MultipleStatus.NetworkError) {
            status = MultipleStatus.NetworkError
            show(mNetworkErrorResId)
            retryClick(mNetworkErrorResId, clickViewId, errorRetry)
        }
    }

    /**
     * Looks for clickViewId inside the panel and sets no listener if it is not found; the handler
     * receives the clicked view, or the panel root when no id is given.
     */
    private fun retryClick(layoutId: Int, clickViewId: Int, onRetry: ((view: View) -> Unit)? = null) {
        if (clickViewId != -1) {
            val retry = layout(layoutId).findViewById<View>(clickViewId)
            retry?.click { onRetry?.invoke(retry) }
        } else {
            layout(layoutId).click { onRetry?.invoke(layout(layoutId)) }
        }
    }

    fun showContent() {
        if (status != MultipleStatus.Content) {
            status = MultipleStatus.Content
            // XML中未指定contentView
            if (!mLayouts.containsKey(mContentId)) {
                // Takes the first child that is not a view held in mLayouts as the content, hides
                // every child, then shows only that one.
                for (i in 0 until childCount) {
                    val view = getChildAt(i)
                    // Any child not cached in mLayouts counts as content; if every child is a
                    // status panel the loop finds none and leaves visibilities as they were, even
                    // though status is now Content.
                    if (!mLayouts.containsValue(view)) {
                        (0 until childCount)
                                .map { getChildAt(it) }
                                .forEach { it.visibility = View.GONE }
                        view.visibility = View.VISIBLE
                        break
                    }
                }
                // XML中有定义contentView
            } else show(mContentId)
        }
    }

    /**
     * Hides every child, content included, then fetches or inflates the target panel through
     * layout() and shows it.
     */
    private fun show(layoutId: Int) {
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            childAt.visibility = View.GONE
        }
        layout(layoutId).visibility = View.VISIBLE
    }

    /**
     * Drops the panel from both the cache and the view hierarchy; an id that was never inflated is
     * ignored.
     */
    private fun remove(layoutId: Int) {
        if (mLayouts.containsKey(layoutId)) {
            val vg = mLayouts.remove(layoutId)!!
            removeView(vg)
        }
    }

    private fun layout(layoutId: Int): View {
        val layout: View
        if (mLayouts.containsKey(layoutId)) {
            layout = mLayouts[layoutId]!!
        } else {
            // Inflating against this layout with attachToRoot false gives the panel FrameLayout
            // params; it is then added by hand and starts GONE, so inflating it only to look it up
            // (as in retryClick) never makes it visible.
            layout = mInflater.inflate(layoutId, this, false)!!
            layout.visibility = View.GONE
            this.addView(layout)
            mLayouts[layoutId] = layout
            // Matches against the current resource ids, so stored values go to whichever layout is
            // set for that status when it is inflated.
            when (layoutId) {
                mEmptyResId -> {
                    val img = layout.findViewById<ImageView>(R.id.comm_multipleStatus_empty_iv)
                    if (img != null && mEmptyImage != -1) {
                        img.setImageResource(mEmptyImage)
                    }
                    val msg = layout.findViewById<TextView>(R.id.comm_multipleStatus_empty_tv)
                    if (msg != null && mEmptyText != null) {
                        msg.text = mEmptyText
                    }
                }
                mErrorResId -> {
                    val img = layout.findViewById<ImageView>(R.id.comm_multipleStatus_error_iv)
                    if (img != null && mErrorImage != -1) {
                        img.setImageResource(mErrorImage)
                    }
                    val msg = layout.findViewById<TextView>(R.id.comm_multipleStatus_error_tv_msg)
                    if (msg != null && mErrorText != null) {
                        msg.text = mErrorText
                    }
                }
                mNetworkErrorResId -> {
                    val img = layout.findViewById<ImageView>(R.id.comm_multipleStatus_networkError_iv)
                    if (img != null && mNetworkErrorImage != -1) {
                        img.setImageResource(mErrorImage)
                    }
                    val msg = layout.findViewById<TextView>(R.id.comm_multipleStatus_networkError_tv_msg)
                    if (msg != null && mNetworkErrorText != null) {
                        msg.text = mErrorText
                    }
                }
            }
        }
        return layout
    }

    /**
     * A null value changes nothing, and a panel that is not inflated yet is left for layout() to
     * fill.
     */
    private fun text(layoutId: Int, ctrlId: Int, value: CharSequence?) {
        if (value != null) {
            if (mLayouts.containsKey(layoutId)) {
                mLayouts[layoutId]?.findViewById<TextView>(ctrlId)?.text = value
            }
        }
    }

    /**
     * Unlike layout(), this does not test for -1; resId is applied as given whenever the panel
     * exists.
     */
    private fun image(layoutId: Int, ctrlId: Int, resId: Int) {
        if (mLayouts.containsKey(layoutId)) {
            mLayouts[layoutId]?.findViewById<ImageView>(ctrlId)?.setImageResource(resId)
        }
    }
}

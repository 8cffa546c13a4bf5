/*
 * Base fragment with a fixed setup order. onAttach stores the context, the activity and the status
 * bar height. onCreateView inflates getContentLayout. onViewCreated runs Kodein injection, then
 * initView, then initData. onDestroyView drops the inflated view. The fragment's own container
 * extends the application's.
 */
package com.jaldatix.android.baselibrary.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.BarUtils
import com.trello.rxlifecycle2.components.support.RxFragment
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinTrigger
import org.kodein.di.android.closestKodein

/**
 * Fragment的基类
 */
abstract class BaseFragment : RxFragment(), KodeinAware {

    /**
     * The application's container: each fragment's own modules bind what they use, which the host
     * activity's modules may bind too.
     */
    protected val parentKodein by closestKodein { requireContext().applicationContext }
    /**
     * With this trigger, properties declared against it are retrieved when trigger() is called,
     * not on first access.
     */
    override val kodeinTrigger = KodeinTrigger()
    /**
     * Extends the parent container; subclasses usually override it to add their own modules.
     */
    override val kodein: Kodein by Kodein.lazy {
        extend(parentKodein)
    }

    lateinit var mActivity: Activity
        protected set
    lateinit var mContext: Context
        protected set
    var mStatusBarHeight: Int = 0

    /**
     * The view inflated from getContentLayout(); null before onCreateView and after onDestroyView.
     */
    var rootView: View? = null
        protected set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // The activity is non-null during onAttach; outside it, the !! would throw.
        mActivity = activity!!
        // Read once on each attach.
        mStatusBarHeight = BarUtils.getStatusBarHeight()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached to the container, because the fragment manager adds the returned view
        // itself.
        rootView = inflater.inflate(getContentLayout(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection is triggered once the view exists and before initView, so initView and
        // initData can use injected values.
        kodeinTrigger.trigger()
        // Receives the view from onViewCreated, which is never null here.
        initView(view)
        initData()
    }

    /**
     * The fragment's view; throws outside onCreateView..onDestroyView.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference, so the old view is not held while the fragment lives on, for
        // example on the back stack.
        rootView = null
    }

    /**
     * @return  Fragment的布局文件资源id
     */
    protected abstract fun getContentLayout(): Int

    protected abstract fun initView(root: View?)

    protected abstract fun initData()
}

/*
 * Base activity for the app's screens. It builds a dependency scope on top of the parent one and
 * owns one reusable loading dialog. It also sends paired start/stop statistics events, with the
 * stop event carrying the milliseconds spent in the foreground. When a subclass opts in, a
 * global-layout listener measures the soft keyboard, debounces changes by 100 ms and reports them
 * to the change hooks. The last valid keyboard height is written to MMKV in finish().
 */
package com.jaldatix.android.commonlibrary.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import com.jaldatix.android.baselibrary.base.BaseActivity
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.commonlibrary.cc.MainModule
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsPageUtil
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.dialog.LoadingDialog
import com.jaldatix.android.commonlibrary.weidgt.datarequest.LoadingControl
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.tencent.mmkv.MMKV
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import org.kodein.di.Kodein
import org.kodein.di.LazyKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import java.util.concurrent.TimeUnit
import kotlin.math.max

abstract class CommActivity : BaseActivity(), LoadingControl {

    /**
     * Built on first access: it inherits every binding from parentKodein and adds this instance
     * under the CommActivity type, so injected objects can reach their hosting screen.
     */
    protected val commKodein: LazyKodein = Kodein.lazy {
        extend(parentKodein)
        bind<CommActivity>() with instance(this@CommActivity)
    }

    private var loadingDialog: LoadingDialog? = null

    /**
     * One dialog per activity, created on the first call and reused; the isShowing check stops
     * repeated calls from showing it twice. hideLoading only dismisses, so it does nothing before
     * the first show.
     */
    override fun showLoading() {
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog(this)
        }
        if (loadingDialog?.isShowing != true) {
            loadingDialog?.show()
        }
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Returns the connectivity result and toasts net_error only when offline, so callers can
     * simply return when this is false.
     */
    fun checkNetWork(): Boolean {
        val networkConnected = NetworkUtils.isConnected()
        if (!networkConnected) {
            mContext.toast(R.string.net_error)
        }
        return networkConnected
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isAddKeyboardListener()) addKeyboardListener()
        // The start event is sent only when pageId() is non-null; onDestroy uses the same check,
        // so start and stop events stay paired.
        if (pageId() != null) StatisticsCenter.putEvent(StatisticsEvent.StartPageEvent(pageName(), pageName(), pageId()))
        //如果是从后台恢复的运行，则进入启动页，重新进行初始化
        savedInstanceState?.let {
            MainModule.restartApp(this)
        }
    }

    /**
     * Subclasses return true to install the layout listener; otherwise the keyboard fields stay 0
     * and neither change hook is ever called.
     */
    protected open fun isAddKeyboardListener() = false

    /**
     * Compared before debouncing. tempKeyboardHeight and tempNavigationBarHeight hold the values
     * last passed to the hooks after the 100 ms delay.
     */
    var lastSetSetKeyboardHeight = 0//最后获取到的键盘高度

    var tempKeyboardHeight = 0//临时读取到的键盘高度

    var tempNavigationBarHeight = 0//临时读取到的虚拟导航键高度

    /**
     * Only heights above 100 are stored, so a closing keyboard (0) never erases the last real
     * height.
     */
    var saveKeyboardHeight = 0//保存高度

    private fun addKeyboardListener() {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val keyboardHeight = getKeyboardHeight()
            // This skips unchanged heights and layouts where the decor view is not yet measured.
            // It also skips values from 1 to 300 as noise; 0 passes, so closing the keyboard is
            // still reported.
            if (keyboardHeight != lastSetSetKeyboardHeight
                && window.decorView.height > 0
                && (keyboardHeight > 300 || keyboardHeight == 0)
            ) {
                lastSetSetKeyboardHeight = keyboardHeight
                // Each accepted change cancels the pending timer and starts a new 100 ms one, so a
                // burst of layouts reports only its last height. The lambda uses keyboardHeight as
                // captured when it was scheduled.
                disposable?.dispose()
                disposable = Flowable.timer(100, TimeUnit.MILLISECONDS)
                    .onBackpressureLatest()
                    .compose(SchedulersUtil.applyFlowableSchedulers())
                    .subscribe {
                        val naHeight = getNavigationBarHeight()
                        if (naHeight != tempNavigationBarHeight) {//禁止获取到相同数值做保存
                            changeNavigationBarHeight(naHeight)
                            LogUtils.i("虚拟导航键高度=$naHeight")
                            tempNavigationBarHeight = naHeight
                        }

                        if (keyboardHeight != tempKeyboardHeight) {//禁止获取到相同数值做保存
                            changeKeyboardHeight(keyboardHeight)
                            LogUtils.i("键盘高度=$keyboardHeight")
                            tempKeyboardHeight = keyboardHeight
                            if (keyboardHeight > 100) {//禁止获取到异常数值进行保存
                                saveKeyboardHeight = keyboardHeight
                            }
                        }
                    }
            }
        }
        val decorView: View = window.decorView;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Decor height minus visible-frame height minus status bar minus navigation bar, clamped at 0.
     * For example, 2340 − 1500 − 80 = 760, then 760 − 130 = 630.
     */
    protected fun getKeyboardHeight(): Int {
        val r = Rect()
        //获取当前界面可视部分
        window.decorView.getWindowVisibleDisplayFrame(r)
        //获取屏幕的高度
        val screenHeight: Int = window.decorView.height
        //此处就是用来获取键盘高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
        val keyboardHeight = screenHeight - (r.bottom - r.top) - BarUtils.getStatusBarHeight()
        val naHeight = getNavigationBarHeight()
        return max(0, keyboardHeight - naHeight)
    }


    protected open fun changeKeyboardHeight(height: Int) {
    }

    protected open fun changeNavigationBarHeight(height: Int) {
    }

    /**
     * Cancels any pending debounce, then saves a non-zero height under KEY_HEIGHT_KEYBOARD for
     * later reads.
     */
    override fun finish() {
        super.finish()
        disposable?.dispose()
        if (saveKeyboardHeight > 0) MMKV.defaultMMKV().encode("KEY_HEIGHT_KEYBOARD", saveKeyboardHeight)
        if (isFinishHideKeyBoard()) KeyboardUtils.hideSoftInput(mActivity)
    }

    protected open fun isFinishHideKeyBoard() = true

    var disposable: Disposable? = null

    private var resumeTime = 0L

    private var totalTime = 0L

    override fun onResume() {
        super.onResume()
        // resumeTime opens a foreground period that onPause closes; for example, a pause 5000 ms
        // after resume adds 5000 to totalTime.
        resumeTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        totalTime += System.currentTimeMillis() - resumeTime
    }

    override fun onDestroy() {
        super.onDestroy()
        //统计普通页面
        if (pageId() != null) StatisticsCenter.putEvent(StatisticsEvent.StopPageEvent(pageName(), pageName(), pageId(), totalTime.toString()))
    }

    //页面名称
    open fun pageName() = StatisticsPageUtil.getPageNameByTitle(title.toString())

    //页面id
    open fun pageId() = StatisticsPageUtil.getPageIdByName(pageName())
}

/*
 * Shows a splash screen that fades in two images once layout has given them a width, then uses a
 * timed tick stream to send the user to the guide, main or login screen and closes itself.
 * Launches come through startActivity, whose extras carry an optional push message and a
 * notification flag. If other activities are already open, a notification launch hands the message
 * to OpenActivityManager and finishes before the splash appears. mSubscription holds the countdown
 * and is disposed before it restarts and in finish.
 */
package com.jaldatix.android.ui.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.jaldatix.android.R
import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.cc.MainModule
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.integration.FancyManager
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.push.OpenActivityManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.tencent.mmkv.MMKV
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SplashActivity : CommActivity() {
    private var mPushMsg: String? = null
    private var mUri: Uri? = null
    private var isFromNotification: Boolean = false
    private var isStartLogin: Boolean = false// 是否跳到登录页
    override fun layoutResId(): Int {
        return R.layout.activity_splash
    }


    override fun onCreateBefore() {
        super.onCreateBefore()
        // Read in onCreateBefore so a notification launch can end before layout or the countdown
        // starts.
        isFromNotification = intent.getBooleanExtra(KEY_IS_FROM_NOTIFICATION, false)
        if (isFromNotification) {
            mPushMsg = intent.getStringExtra(PUSH_MSG)
            mUri = intent.data
            // A non-empty activity list means the app is already running, so the splash is
            // skipped. The push is handled only when both a message and a loaded user exist.
            if (BaseApplication.INSTANCE.appManager.activityList.size > 0) {
                if (mPushMsg != null && UserManager.getInstance().userBean != null) {
                    OpenActivityManager.initPush(mContext,mPushMsg!!)
                }
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the system is recreating this screen. Every other tracked
        // activity is closed, and this one finishes if ActivityUtils lists any SplashActivity.
        if (null != savedInstanceState) {
            BaseApplication.INSTANCE.appManager.killAllWithout(javaClass)
            val activityList = ActivityUtils.getActivityList()
            if (activityList.any { it is SplashActivity }) {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        BarUtils.setNavBarVisibility(mActivity, false)
    }

    override fun initView() {
        StatisticsCenter.putEvent(StatisticsEvent.StartAppEvent())
        // The images start transparent so animation() can fade them from 0 to 1.
        findViewById<ImageView>(R.id.app_iv_splash_top).alpha = 0f
        findViewById<ImageView>(R.id.app_iv_splash_bottom).alpha = 0f

        FancyManager.getInstance().getAvailableDecos()
    }

    /**
     * Serves as both the tick count and the value of the last tick: intervalRange(1, 2, 0, 1 s)
     * emits 1 at once and 2 one second later, and routing happens on 2.
     */
    private var mCount = 2L
    override fun initData() {
        // Waits until the top image has a width, starts the countdown once and then removes itself
        // so later layout passes don't restart it.
        onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (findViewById<ImageView>(R.id.app_iv_splash_top).width > 0) {
                countDown()
                findViewById<ImageView>(R.id.app_iv_splash_top).viewTreeObserver.removeOnGlobalLayoutListener(
                    onGlobalLayoutListener
                )
            }
        }
        findViewById<ImageView>(R.id.app_iv_splash_top).viewTreeObserver.addOnGlobalLayoutListener(
            onGlobalLayoutListener
        )
    }

    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null


    private fun animation() {
        if(findViewById<ImageView>(R.id.app_iv_splash_top) != null) {
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.app_iv_splash_top), "alpha", 0f, 1f)
                .setDuration(500).start()
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.app_iv_splash_bottom), "alpha", 0f, 1f)
                .setDuration(500).start()
        }
    }

    private fun countDown() {
        // Time since BaseApplication.launcherTime. For example, 2300 ms is over 2000, so the fade
        // waits 500 ms, while 1500 ms fades at once.
        val time = System.currentTimeMillis() - BaseApplication.INSTANCE.launcherTime
        if (time > 2000) {
            // 启动耗时超过2s时延迟500ms再开始动画，动画时间500ms
            findViewById<ImageView>(R.id.app_iv_splash_top).postDelayed({
                animation()
            }, 500)
        } else {
            animation()
        }
        // Disposes any earlier countdown so that two streams never route the user twice.
        mSubscription?.dispose()
        mSubscription = Flowable.intervalRange(1, mCount, 0, 1, TimeUnit.SECONDS)
            .onBackpressureBuffer()
            .compose(SchedulersUtil.applyFlowableSchedulers())
            .subscribe { times ->
                if (findViewById<ImageView>(R.id.app_iv_splash_top) != null) {
                    // Only the last tick routes; earlier ticks do nothing.
                    if (times == mCount) {
                        // 取用户信息
                        val userBean = UserManager.getInstance().userBean
                        // Defaults to true when the key is absent, so a first launch goes to the
                        // guide.
                        val needGuide = MMKV.defaultMMKV().decodeBool("KEY_NEED_GUIDE", true)
                        // Checked in order: the guide first, then a complete profile or
                        // perfectInfo == 1, and otherwise login. A user with avatar, name and
                        // birthday but gender 0 and perfectInfo 0 goes to login.
                        when {
                            // 需要显示引导页
                            needGuide -> GuideActivity.startActivity(mContext)
                            // 用户信息完整或者跳过完善信息业--直接进入主页
                            (null != userBean && !TextUtils.isEmpty(userBean.avatarUrl) && !TextUtils.isEmpty(userBean.userName)
                                    && !TextUtils.isEmpty(userBean.birthday) && userBean.gender > 0) ||
                                    userBean?.perfectInfo == 1 -> {
                                // With a pending push message, the main screen gets it as well.
                                mPushMsg.also {
                                    if (it == null) {
                                        MainModule.startMainActivity(mContext)
                                    } else {
                                        MainModule.startMainActivity(mContext, it)
                                    }
                                }

                            }
                            // 进入登录注册页
                            else -> {
                                // Makes finish turn off the exit transition for the move to login.
                                isStartLogin = true
                                UserModule.startLoginActivity(mContext)
                            }
                        }
                        // Closes the splash after routing so it stays out of the back stack.
                        finish()
                        mSubscription?.dispose()
                    }
                }
            }
    }

    /**
     * Disposes the countdown so no tick fires after closing. The pending transition is cleared
     * only on the login path.
     */
    override fun finish() {
        super.finish()
        mSubscription?.dispose()
        if(isStartLogin) {
            overridePendingTransition(0, 0)
        }
    }

    private var mSubscription: Disposable? = null

    companion object {
        private val KEY_IS_FROM_NOTIFICATION = "isFromNotification"
        private val PUSH_MSG = "pushMsg"
        fun startActivity(
            context: Context,
            msg: String? = null,
            isFromNotification: Boolean = false,
            isRestartApp: Boolean = false
        ) {
            val starter = Intent(context, SplashActivity::class.java)
            msg?.also {
                starter.putExtra(PUSH_MSG, it)
            }
            starter.putExtra(KEY_IS_FROM_NOTIFICATION, isFromNotification)
            // NEW_TASK lets a non-Activity context start this screen, and CLEAR_TOP removes
            // activities above an existing instance.
            starter.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(starter)
            if (isRestartApp) {
                BaseApplication.INSTANCE.appManager.killAllWithout(javaClass)
            }
        }
    }
}

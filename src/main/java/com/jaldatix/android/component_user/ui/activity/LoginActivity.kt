/*
 * Shows the login screen, fades in its login buttons once layout is done, and lets the user sign
 * in by phone, WEIXIN or QQ or open the user agreement. When a WEIXIN or QQ authorization
 * completes, the AuthListener passes its tokens to LoginViewModel.loginByPlatform. A successful
 * login then triggers UserViewModel.getUserInfo. The user-info result opens either the main screen
 * or the profile form, and this activity then finishes. Every failure step goes through
 * dealLoginFail. Server codes 305 and 307 show a single reusable notice dialog instead.
 */
package com.jaldatix.android.component_user.ui.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.http.response.ApiException
import com.jaldatix.android.commonlibrary.BuildConfigApp
import com.jaldatix.android.commonlibrary.cc.GameModule
import com.jaldatix.android.commonlibrary.cc.MainModule
import com.jaldatix.android.commonlibrary.constants.ApiConstants
import com.jaldatix.android.commonlibrary.integration.FancyManager
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.rtvoice.RTVoiceManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.LinkTouchMovementMethod
import com.jaldatix.android.commonlibrary.utils.TouchableSpan
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observeWithLoading
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.di.loginModule
import com.jaldatix.android.component_user.ui.di.userModule
import com.jaldatix.android.component_user.ui.viewmodel.LoginViewModel
import com.jaldatix.android.component_user.ui.viewmodel.UserViewModel
import com.jaldatix.android.sociallibrary.PlatformType
import com.jaldatix.android.sociallibrary.SocialApi
import com.jaldatix.android.sociallibrary.listener.AuthListener
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.tencent.mmkv.MMKV

import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

/**
 * 登录界面
 */
class LoginActivity : CommActivity() {

    companion object {

        /**
         * Logs the current user out before starting this screen. It then closes the other
         * activities through the app manager, leaves the voice room and stops all game downloads.
         */
        fun startActivity(context: Context) {
            UserManager.getInstance().loginOut()
            val intent = Intent(context, LoginActivity::class.java)
            // The caller's simple class name is read back in onStart, where it decides whether the
            // open animation is suppressed.
            intent.putExtra("className", context.javaClass.simpleName)
            context.startActivity(intent)
            BaseApplication.INSTANCE.appManager.killAllWithout(javaClass)
            RTVoiceManager.exitRoom()
            GameModule.stopAllDownload()
        }
    }

    /**
     * Counts taps on the top image. Only the twelfth tap swaps the agreement text for the version
     * label, because later taps never equal 12 again.
     */
    private var countClick = 0
    private val loginViewModel by instance<LoginViewModel>()
    private val userViewModel by instance<UserViewModel>()

    /**
     * The container extends the shared commKodein, adds the login and user modules and binds this
     * activity. The two view-model fields above are resolved from it only when first used.
     */
    override val kodein by retainedKodein {
        extend(commKodein)
        import(loginModule)
        import(userModule)
        bind<LoginActivity>() with instance(this@LoginActivity)
    }

    override fun layoutResId() = R.layout.user_activity_login

    /**
     * Held in a field so the listener can remove itself once the fade-in has started.
     */
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onStart() {
        super.onStart()
        // Opening this screen from another LoginActivity gives 0 for both animations, so no
        // transition is shown.
        if (TextUtils.equals(LoginActivity::class.java.simpleName, intent.getStringExtra("className")))
            overridePendingTransition(0, 0)
    }

    override fun onResume() {
        super.onResume()
        BarUtils.setNavBarVisibility(mActivity, false)
        KeyboardUtils.hideSoftInput(mActivity)
    }

    override fun initView() {
        // The four controls start fully transparent and only become visible through the animators
        // below.
        findViewById<ImageView>(R.id.user_iv_login_phone).alpha = 0f
        findViewById<ImageView>(R.id.user_iv_login_wechat).alpha = 0f
        findViewById<ImageView>(R.id.user_iv_login_qq).alpha = 0f
        findViewById<TextView>(R.id.user_tv_login_protocol).alpha = 0f
        onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Global layout can fire before the views are measured and fires again on later
                // layouts. Waiting for a non-zero width and then removing the listener makes the
                // 500 ms fade run only once.
                if (findViewById<ImageView>(R.id.user_iv_login_phone).width > 0) {
                    ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.user_iv_login_phone), "alpha", 0f, 1f).setDuration(500).start()
                    ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.user_iv_login_wechat), "alpha", 0f, 1f).setDuration(500).start()
                    ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.user_iv_login_qq), "alpha", 0f, 1f).setDuration(500).start()
                    ObjectAnimator.ofFloat(findViewById<TextView>(R.id.user_tv_login_protocol), "alpha", 0f, 1f).setDuration(500).start()
                    findViewById<ImageView>(R.id.user_iv_login_phone).viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
                }
            }
        }
        findViewById<ImageView>(R.id.user_iv_login_phone).viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        //手机登录
        findViewById<ImageView>(R.id.user_iv_login_phone).click {
            StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(pageName(), pageName(), pageId(), "101"))
            PhoneActivity.startActivity(mContext)
        }
        //微信登录
        val isInstallWechat: Boolean = SocialApi.socialApi().weChat.isWXAppInstalled
        findViewById<ImageView>(R.id.user_iv_login_wechat).visibility = if (isInstallWechat) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.user_iv_login_wechat).click {
            StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(pageName(), pageName(), pageId(), "103"))
            // Each login button checks the network first, so nothing else in the handler runs when
            // checkNetWork returns false.
            if (checkNetWork()) {
                if (SocialApi.socialApi().weChat.isWXAppInstalled) {
                    SocialApi.socialApi().doOauthVerify(mActivity, PlatformType.WEIXIN, listener)
                } else {
                    toast(mContext, R.string.no_install_wechat)
                }
            }
        }
        //QQ登录
        val isInstallQQ: Boolean = AppUtils.isAppInstalled("com.tencent.qqlite") ||
                AppUtils.isAppInstalled("com.tencent.mobileqq") ||
                AppUtils.isAppInstalled("com.tencent.mobileqqi") ||
                AppUtils.isAppInstalled("com.tencent.tim")
        findViewById<ImageView>(R.id.user_iv_login_qq).visibility = if (isInstallQQ) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.user_iv_login_qq).click {
            StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(pageName(), pageName(), pageId(), "102"))
            if (checkNetWork()) {
                if (!AppUtils.isAppInstalled("com.tencent.qqlite") &&
                        !AppUtils.isAppInstalled("com.tencent.mobileqq") &&
                        !AppUtils.isAppInstalled("com.tencent.mobileqqi") &&
                        !AppUtils.isAppInstalled("com.tencent.tim")) {
                    toast(mContext, R.string.no_install_qq)
                } else {
                    SocialApi.socialApi().doOauthVerify(mActivity, PlatformType.QQ, listener)
                }
            }
        }
        //协议
        findViewById<TextView>(R.id.user_tv_login_protocol).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.user_tv_login_protocol).movementMethod = LinkTouchMovementMethod()
        val builder = SpannableStringBuilder()
        builder.append(getString(R.string.user_protocol_first))
        val stringClick = SpannableString(getString(R.string.user_protocol_second))
        // The span covers the whole second string, from 0 to its length, so any tap on it opens
        // the agreement page, provided a network is available.
        stringClick.setSpan(object : TouchableSpan(ContextCompat.getColor(mContext, R.color.c_a28dff), ContextCompat.getColor(mContext, R.color.c_9b8ae6), Color.TRANSPARENT) {
            override fun onClick(widget: View) {
                if (checkNetWork()) {
                    MainModule.startWebActivity(mContext, null, ApiConstants.Address.H5_PROTOCOL_USER, true)
                }
            }
        }, 0, stringClick.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(stringClick)
        findViewById<TextView>(R.id.user_tv_login_protocol).text = builder
        //debug标志
        val builderVer = SpannableStringBuilder()
        // For example, a debug build with version name 1.2 and code 5 appends "v1.2(Build5)-DR"
        // after the agreement text. A non-debug build ends in "-RR".
        val builderVerDe = if (BuildConfigApp.DEBUG) "D" else "R"
        val builderVerRe = "R"
        builderVer.append(builder).append("v${AppUtils.getAppVersionName()}(Build${AppUtils.getAppVersionCode()})-$builderVerDe$builderVerRe")
        findViewById<ImageView>(R.id.user_iv_splash_top).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                countClick++
                if (countClick == 12) {
                    findViewById<TextView>(R.id.user_tv_login_protocol).text = builderVer
                }
            }
        })
    }

    override fun initData() {
        //清空礼包数据
        MMKV.defaultMMKV().removeValueForKey("key_new_user_season_reward")
        // A successful platform login only starts the user-info request. Navigation waits for
        // userInfoLiveData.
        loginViewModel.loginLiveData.observeWithLoading(this,
                success = {
                    userViewModel.getUserInfo(null)
                },
                start = {
                    if (ActivityUtils.getTopActivity() != null && ActivityUtils.getTopActivity() == this@LoginActivity) {
                        showLoading()
                    }
                },
                failure = {
                    if (it !is ApiException) {
                        dealLoginFail()
                    }
                },
                serverError = { code, msg ->
                    when (code) {
                        // Codes 305 and 307 both open the notice dialog, and the code picks its
                        // text. Any other server code is only logged.
                        305 -> {
                            showAccountSealDialog(msg ?: "", code)
                        }
                        307 -> {
                            showAccountSealDialog(msg ?: "", code)
                        }
                        else -> {
                            LogUtils.e("login:$msg")
                        }
                    }
                })

        // A non-null user with perfectInfo other than 0 goes to the main screen, and 0 goes to
        // FillInfoActivity. Both paths then finish this activity. A null user counts as a failure.
        userViewModel.userInfoLiveData.observeWithLoading(this,
                success = {
                    if (it != null) {
                        hideLoading()
                        if (it.perfectInfo != 0) {
                            MainModule.startMainActivity(mContext)
                        } else {
                            FillInfoActivity.startActivity(mContext, it)
                        }
                        finish()
                    } else {
                        dealLoginFail()
                    }
                },
                failure = {
                    dealLoginFail()
                })
    }

    /**
     * The dialog is built on first use and then reused. Its title and content stay those chosen by
     * the first code, even if a later call passes the other code.
     */
    private var mSealDialog: CommDialog? = null
    private fun showAccountSealDialog(msg: String, code: Int) {
        if (mSealDialog == null) {
            mSealDialog = CommDialog.builder(mContext)
                    .setType(1)
                    .setTitleStr(if (code == 307) {
                        "账号已被封禁"
                    } else "登录无权限")
                    .setContentStr(if (code == 307) {
                        "尊敬的用户您好，鉴于您之前的不良言行，您的账号被封禁。若您对此有疑问，可联系邮箱service@contact.example处理！"
                    } else "您暂无权限登录，请联系客服邮箱service@contact.example")
                    .setConfirmStr("我知道了")
                    .setConfirmClick { }
                    .build()
        }
        // Checking isShowing keeps repeated server errors from showing the same dialog again while
        // it is open.
        if (!mSealDialog!!.isShowing) {
            mSealDialog!!.show()
        }
    }

    /**
     * Every failure path ends here, so the loading indicator is always hidden before the failure
     * toast.
     */
    private fun dealLoginFail() {
        hideLoading()
        toast(mContext, "登录失败")
    }

    /**
     * Passed to doOauthVerify by both social buttons, so it must tell the platforms apart by
     * PlatformType.
     */
    private var listener: AuthListener = object : AuthListener {

        override fun onError(platform_type: PlatformType, errorCode: Int) {
            dealLoginFail()
        }

        // A cancelled authorization shows no toast and leaves any loading indicator as it is.
        override fun onCancel(platform_type: PlatformType) {

        }

        override fun onComplete(platform_type: PlatformType, map: MutableMap<String, String>) {
            // QQ needs both access_token and openid. WEIXIN needs only code, which is passed as
            // both arguments with the "wechat" label. Any other map or platform is a failure.
            // getAvailableDecos is requested right after the login call, without waiting for its
            // result.
            if (platform_type == PlatformType.QQ && map["access_token"] != null && map["openid"] != null) {
                loginViewModel.loginByPlatform(map["access_token"]!!, map["openid"]!!, "qq")
                FancyManager.getInstance().getAvailableDecos()
            } else if (platform_type == PlatformType.WEIXIN && map["code"] != null) {
                loginViewModel.loginByPlatform(map["code"]!!, map["code"]!!, "wechat")
                FancyManager.getInstance().getAvailableDecos()
            } else {
                dealLoginFail()
            }
        }
    }

    /**
     * Only this request code is forwarded to SocialApi. Every result still reaches super
     * afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // QQ login request code
        if (requestCode == 11101) SocialApi.socialApi().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}

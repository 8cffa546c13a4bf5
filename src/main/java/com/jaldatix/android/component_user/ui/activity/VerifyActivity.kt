/*
 * Screen that takes a four-digit SMS code for a phone number and then either logs in with it or
 * binds it to the current account, depending on the flag passed at launch. initData reads the
 * launch extras, registers observers on the login, user and access view models, and then requests
 * the first SMS. The SMS start callback runs a 60-second countdown held in mSubscription. A
 * complete code from VerifyCodeView goes to loginByPhone or bindPhone, and their results drive the
 * scale-in loading view, navigation or dialogs. A seal message remembered from the SMS observer
 * blocks later sends and submissions by reopening the seal dialog.
 */
package com.jaldatix.android.component_user.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.http.response.ApiException
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.cc.MainModule
import com.jaldatix.android.commonlibrary.integration.FancyManager
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.view.VerifyCodeView
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observeWithLoading
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.di.accessModule
import com.jaldatix.android.component_user.ui.di.loginModule
import com.jaldatix.android.component_user.ui.di.userModule
import com.jaldatix.android.component_user.ui.viewmodel.AccessViewModel
import com.jaldatix.android.component_user.ui.viewmodel.LoginViewModel
import com.jaldatix.android.component_user.ui.viewmodel.UserViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.user_activity_verify.*
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class VerifyActivity : CommActivity() {

    /**
     * Read from the launch extra. False runs the login flow and true runs the bind flow, for both
     * SMS sending and code submission.
     */
    private var isBindPhone = false
    /**
     * Read from the "phoneNumber" extra in initData. Every SMS, login and bind request in this
     * screen uses it.
     */
    private lateinit var mPhoneNumber: String
    /**
     * Built on the first showAccountSealDialog call, with its title and text chosen by that call's
     * code. Later calls reuse the same instance, whatever code they pass.
     */
    private var mSealDialog: CommDialog? = null

    companion object {
        /**
         * initData reads both extras back under these same keys, so the key strings must stay in
         * step.
         */
        internal fun startActivity(context: Context, phoneNumber: String, isBindPhone: Boolean) {
            val intent = Intent(context, VerifyActivity::class.java)
            intent.putExtra("phoneNumber", phoneNumber)
            intent.putExtra("isBindPhone", isBindPhone)
            context.startActivity(intent)
        }
    }

    private val loginViewModel: LoginViewModel by instance()
    private val userViewModel: UserViewModel by instance()
    private val accessViewModel: AccessViewModel by instance()

    /**
     * A graph retained across configuration changes. It layers the three user modules on
     * commKodein and makes this activity itself injectable.
     */
    override val kodein by retainedKodein {
        extend(commKodein)
        import(loginModule)
        import(userModule)
        import(accessModule)
        bind<VerifyActivity>() with instance(this@VerifyActivity)
    }

    override fun layoutResId(): Int = R.layout.user_activity_verify

    override fun initView() {
        // Starts with the loading views hidden and the next arrow disabled until a request is in
        // flight.
        user_v_verify_loading.visibility = View.GONE
        user_pb_verify_loading.visibility = View.GONE
        user_v_verify_next.isEnabled = false
        user_iv_verify_back.click {
            finish()
        }
        user_vcv_verify.setListener(object : VerifyCodeView.OnTextChangListener {
            override fun afterTextChanged(text: String?) {
                // Only a full four-character code triggers a request. Null or shorter text just
                // resets the next arrow to its disabled image.
                if (text != null && text.length == 4) {
                    // A non-empty msgAccountSeal, stored by an earlier SMS server error,
                    // suppresses the request and shows the seal dialog instead.
                    if (!TextUtils.isEmpty(msgAccountSeal)) {
                        showAccountSealDialog(msgAccountSeal, msgAccountSealCode)
                    } else {
                        if (isBindPhone) {
                            // 绑定手机
                            accessViewModel.bindPhone(mPhoneNumber, text)
                        } else {
                            loginViewModel.loginByPhone(mPhoneNumber, text)
                        }
                    }
                } else {
                    user_v_verify_next.setImageResource(R.drawable.ic_next_unable)
                }

            }
        })
        // Stays disabled until the countdown reaches its end or an SMS send fails.
        user_tv_verify_time.isEnabled = false
        user_tv_verify_time.click {
            // Acting only when the label reads the resend string ignores taps while seconds are
            // shown. The code field is cleared before a new SMS is requested.
            if (TextUtils.equals(user_tv_verify_time.text.toString(), getString(R.string.send_sms_again))) {
                if (!TextUtils.isEmpty(msgAccountSeal)) {
                    showAccountSealDialog(msgAccountSeal, msgAccountSealCode)
                } else {
                    user_vcv_verify.setText("")
                    if (isBindPhone) {
                        loginViewModel.sendBindSms(mPhoneNumber)
                    } else {
                        loginViewModel.sendLoginSms(mPhoneNumber)
                    }
                }
            }
        }
    }

    override fun initData() {
        mPhoneNumber = intent.getStringExtra("phoneNumber")
        isBindPhone = intent.getBooleanExtra("isBindPhone", false)
        user_tv_verify_num.text = String.format("验证码已发送至%s", mPhoneNumber)
        // The start callback begins the countdown. The failure callback stops it and re-enables
        // resending at once.
        loginViewModel.smsLiveData.observe(this, {
            LogUtils.i("验证码发送成功")
            FancyManager.getInstance().getAvailableDecos()
        }, start = {
            // 开始倒计时
            countDown()
        }, failure = {
            // 结束倒计时
            user_tv_verify_time.setText(R.string.send_sms_again)
            user_tv_verify_time.isEnabled = true
            if (mSubscription != null) {
                mSubscription!!.dispose()
                mSubscription = null
            }
            LogUtils.e("验证码发送失败:${it.message}")
        }, serverError = { code, msg ->
            when (code) {
                // For 305 and 307, the message (or its fallback) and the code are stored. Later
                // code entry or resend taps then reopen the same dialog without contacting the
                // server.
                305 -> {
                    val text = msg ?: "登录无权限"
                    showAccountSealDialog(text, code)
                    msgAccountSeal = text
                    msgAccountSealCode = code
                }
                307 -> {
                    val text = msg ?: "账号已被封禁"
                    showAccountSealDialog(text, code)
                    msgAccountSeal = text
                    msgAccountSealCode = code
                }
                308 -> {
                    alreadyBindDialog.show()
                }
                310 -> {
                    mContext.toast(msg ?: "")
                }
                else -> {
                    LogUtils.e("verify:$msg")
                }
            }
        })
        loginViewModel.loginLiveData.observe(this, {
            // In bind mode this observer does nothing on success; bind results arrive through
            // accessViewModel.bindLiveData.
            if (!isBindPhone) {
                // A non-null result with perfectInfo other than 0 moves on to fetching user info.
                // A null result or 0 opens FillInfoActivity and closes the login and phone
                // screens.
                if (it != null && it.perfectInfo != 0) {
                    // 获取用户信息
                    userViewModel.getUserInfo(null)
                } else {
                    FillInfoActivity.startActivity(mContext)
                    ActivityUtils.finishActivity(LoginActivity::class.java)
                    ActivityUtils.finishActivity(PhoneActivity::class.java)
                    finish()
                }
            }
        }, start = {
            isError = false
            user_v_verify_next.gone()
            // 显示loading
            showScaleLoading()
        }, failure = {
            if (it !is ApiException) {
                // Only non-ApiException failures get the generic toast; ApiException failures get
                // none from this callback.
                mContext.toast("登录失败")
            }
            // 隐藏loading
            isError = true
            user_v_verify_loading.clearAnimation()
            user_v_verify_loading.gone()
            user_pb_verify_loading.gone()
            user_v_verify_next.show()
        }, serverError = { code, msg ->
            when (code) {
                304 -> {
                    mContext.toast(msg ?: "")
                }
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
        // Reached only from the login path when perfectInfo is non-zero. A non-null user opens the
        // main screen and closes the login and phone screens.
        userViewModel.userInfoLiveData.observeWithLoading(this, success = {
            if (it != null) {
                MainModule.startMainActivity(mContext)
                ActivityUtils.finishActivity(LoginActivity::class.java)
                ActivityUtils.finishActivity(PhoneActivity::class.java)
                finish()
            } else {
                mContext.toast("登录失败")
            }
        }, failure = {
            // 隐藏loading
            user_v_verify_loading.clearAnimation()
            user_v_verify_loading.gone()
            user_pb_verify_loading.gone()
            user_v_verify_next.show()
            mContext.toast("登录失败")
        })
        accessViewModel.bindLiveData.observe(this, {
            // The stored user, if any, has the bound number written back and saved before the
            // screen closes.
            val userBean = UserManager.getInstance().userBean
            if (userBean != null) {
                userBean.phoneNumber = mPhoneNumber
                UserManager.getInstance().saveUser(userBean)
            }
            mContext.toast("绑定成功")
            ActivityUtils.finishActivity(PhoneActivity::class.java)
            finish()
        }, start = {
            isError = false
            user_v_verify_next.gone()
            showScaleLoading()
        }, failure = {
            if (it !is ApiException) {
                mContext.toast("绑定失败")
            }
            // 隐藏loading
            isError = true
            user_v_verify_loading.clearAnimation()
            user_v_verify_loading.gone()
            user_pb_verify_loading.gone()
            user_v_verify_next.show()
        }, serverError = { code, msg ->
            when (code) {
                // Only 308 is handled here. The keyboard is hidden first, and the isShowing check
                // avoids reopening a dialog that is already visible.
                308 -> {
                    //显示账号已绑定的dialog
                    if (alreadyBindDialog != null) {
                        if (!alreadyBindDialog.isShowing) {
                            KeyboardUtils.hideSoftInput(mActivity)
                            alreadyBindDialog.show()
                        }
                    }
                }
            }
        })
        // The first SMS is requested right after the observers are registered, so its start
        // callback can begin the countdown.
        if (isBindPhone) {
            // 绑定手机
            loginViewModel.sendBindSms(mPhoneNumber)
        } else {
            loginViewModel.sendLoginSms(mPhoneNumber)
        }
    }

    //账号已绑定的dialog
    private val alreadyBindDialog: CommDialog by lazy {
        // Created lazily on the first 308 response and reused afterwards, so every isShowing check
        // refers to this single instance.
        CommDialog.builder(mContext).setType(1).setTitleStr("账号绑定").setContentStr("该手机号已被注册咪哒星球，无法绑定").setConfirmStr("我知道了").build()
    }

    /**
     * Countdown length in seconds. It is also the last value intervalRange emits, which marks the
     * end.
     */
    private val mCount = 60L
    private var mSubscription: Disposable? = null

    /**
     * Set by the failure callbacks so that a loading animation still running does not reveal the
     * progress bar after the request has failed.
     */
    private var isError = false

    /**
     * Empty means no seal is known. Any non-empty value makes both code entry and resend show the
     * seal dialog.
     */
    private var msgAccountSeal = ""
    /**
     * Only read once msgAccountSeal is set. It picks the dialog variant: 307 versus anything else.
     */
    private var msgAccountSealCode = 307

    private fun showScaleLoading() {
        user_v_verify_loading.show()
        user_v_verify_loading.scaleX = 0f
        user_v_verify_loading.scaleY = 0f
        // Scales from 0 to about 1.133 over 200 ms, then settles back to 1.0 over 100 ms, for 300
        // ms in total.
        user_v_verify_loading.animate().scaleX(1.13333333f).scaleY(1.13333333f).setDuration(200).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                user_v_verify_loading.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // If a failure set isError during those 300 ms, the progress bar stays
                        // hidden.
                        if (!isError)
                            user_pb_verify_loading.show()
                    }
                }).start()
            }
        }).start()
    }

    private fun showAccountSealDialog(msg: String, code: Int) {
        if (mSealDialog == null) {
            mSealDialog = CommDialog.builder(mContext).setType(1).setTitleStr(if (code == 307) "账号已被封禁" else "登录无权限").setContentStr(
                    if (code == 307) "尊敬的用户您好，鉴于您之前的不良言行，您的账号被封禁。若您对此有疑问，可联系邮箱support@company.example处理！"
                    else "您暂无权限登录，请联系客服邮箱support@company.example"
            )
                    .setConfirmStr("我知道了").setConfirmClick {
                        // Confirming the seal dialog closes this screen rather than just
                        // dismissing the dialog.
                        finish()
                    }.build()
        }
        if (!mSealDialog!!.isShowing)
            mSealDialog!!.show()
        // The keyboard is hidden on every call, even when the dialog was already showing.
        KeyboardUtils.hideSoftInput(mActivity)
    }

    private fun countDown() {
        // Disposing any earlier timer keeps a resend from leaving two subscriptions writing to the
        // same label.
        if (mSubscription != null) {
            mSubscription!!.dispose()
            mSubscription = null
        }
        user_tv_verify_time.isEnabled = false
        // Emits 1 immediately and then one value per second up to 60. With it = 1 the label shows
        // "59 s". At it = 60 the label switches to the resend text, the button is enabled and the
        // subscription disposes itself.
        mSubscription = Flowable.intervalRange(1, mCount, 0, 1, TimeUnit.SECONDS).onBackpressureBuffer()
                .compose(SchedulersUtil.applyFlowableSchedulers()).subscribe({
                    if (it != null && it == mCount && user_tv_verify_time != null) {
                        user_tv_verify_time.setText(R.string.send_sms_again)
                        user_tv_verify_time.isEnabled = true
                        if (mSubscription != null) {
                            mSubscription!!.dispose()
                            mSubscription = null
                        }
                    } else {
                        if (user_tv_verify_time != null)
                            user_tv_verify_time.text = String.format("%d s", mCount - it)
                    }
                })
    }

    /**
     * Disposing on finish stops the timer from updating the label after the screen has closed.
     */
    override fun finish() {
        super.finish()
        if (mSubscription != null) {
            mSubscription!!.dispose()
            mSubscription = null
        }
    }
}

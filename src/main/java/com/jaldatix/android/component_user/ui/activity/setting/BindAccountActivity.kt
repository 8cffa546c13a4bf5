/*
 * Shows which phone number, QQ and WeChat accounts are bound to the current user, and lets the
 * user bind or unbind each of them. Bind state is held in the row labels: a label equal to "去绑定"
 * means unbound, and the click handlers and setAuthTextColor read that text to choose actions,
 * colors and icons. Binding runs the SocialApi OAuth flow, whose AuthListener passes the returned
 * credentials to AccessViewModel.bindPlatform; a successful bind fetches the bind list again, and
 * its observer writes nicknames into the labels. Unbinding goes through a confirm dialog, stores
 * the platform in mCurrentUnbindType and then calls the view model, whose unbind observer resets
 * that row.
 */
package com.jaldatix.android.component_user.ui.activity.setting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.activity.PhoneActivity
import com.jaldatix.android.component_user.ui.di.accessModule
import com.jaldatix.android.component_user.ui.viewmodel.AccessViewModel
import com.jaldatix.android.component_user.utils.setPhoneText
import com.jaldatix.android.sociallibrary.PlatformType
import com.jaldatix.android.sociallibrary.SocialApi
import com.jaldatix.android.sociallibrary.listener.AuthListener
import com.blankj.utilcode.util.AppUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.jetbrains.anko.startActivity
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class BindAccountActivity : CommActivity() {

    /**
     * The retained container extends commKodein, adds accessModule and binds this activity
     * instance, so the lazy instance() lookups below resolve from it.
     */
    override val kodein: Kodein by retainedKodein(init = {
        extend(commKodein)
        import(accessModule)
        bind<BindAccountActivity>() with instance(this@BindAccountActivity)
    })


    private val accessViewModel: AccessViewModel by instance()

    /**
     * Built on first show, which happens only when a bind attempt returns server code 455.
     */
    private val alreadyBindDialog: CommDialog by lazy {
        CommDialog.builder(mContext)
                .setType(1)
                .setTitleStr("账号绑定")
                .setContentStr("该账号已被注册咪哒星球，无法绑定")
                .setConfirmStr("我知道了")
                .build()
    }


    companion object {
        fun startActivity(context: Context) {
            context.startActivity<BindAccountActivity>()
        }
    }

    override fun layoutResId(): Int {
        return R.layout.user_activity_bind_account
    }

    /**
     * Click handlers only decide an action from the label text at click time, so they stay valid
     * as observers rewrite the labels; obServiceData registers the observers here, before initData
     * requests the list.
     */
    override fun initView() {
        findViewById<ImageView>(R.id.user_bind_account_back).click {
            finish()
        }
        findViewById<RelativeLayout>(R.id.user_account_phone_rl).click {
            // The phone row opens PhoneActivity only while the label still shows "去绑定"; a bound
            // number is not editable from here.
            if (findViewById<TextView>(R.id.user_account_phone_tv).text == "去绑定") {
                PhoneActivity.startActivity(mContext, true)
            }
        }
        findViewById<RelativeLayout>(R.id.user_account_qq_rl).click {
            clickHelp("qq")
        }
        findViewById<RelativeLayout>(R.id.user_account_wechat_rl).click {
            clickHelp("wechat")
        }
        obServiceData()
    }

    /**
     * Reads the cached user from UserManager rather than the server, and does nothing when no user
     * bean is cached. Example: phoneNumber null gives args "去绑定", the highlight color and the
     * unbinding icon; a non-null number gives the grey color and the bound icon.
     */
    private fun getUserBeanFormDb() {
        val bean = UserManager.getInstance().userBean
        if (bean != null) {
            val args = if (bean.phoneNumber == null) {
                "去绑定"
            } else {
                bean.phoneNumber
            }
            findViewById<TextView>(R.id.user_account_phone_tv)
                    .setTextColor(if (args == "去绑定") {
                        Color.parseColor("#A28DFF")
                    } else {
                        Color.parseColor("#A4A4A4")
                    })
            if (args == "去绑定") {
                findViewById<ImageView>(R.id.account_phone_image).setImageResource(R.drawable.ic_unbinding_phone)
            } else {
                findViewById<ImageView>(R.id.account_phone_image).setImageResource(R.drawable.ic_accountbinding_phone)
            }
            // args is non-null on both branches when phoneNumber is set, so the !! does not throw
            // for a cached bean.
            findViewById<TextView>(R.id.user_account_phone_tv).text = setPhoneText(args!!)
        }
    }

    /**
     * Runs on every resume so a number bound in PhoneActivity shows as soon as the user returns.
     */
    override fun onResume() {
        super.onResume()
        getUserBeanFormDb()
    }

    override fun initData() {
        getUserAccess()

    }

    /**
     * Picks a platform-specific message, then overrides title, content and button when no phone is
     * bound, turning the unbind prompt into a prompt to bind a phone first.
     */
    private fun unAuthDialog(type: String) {

        var content = ""
        var comfirmStr = "确定"
        var titleStr = "账号解绑"
        when (type) {
            "wechat" -> {
                content = "微信解绑"
            }
            "qq" -> {
                content = "qq解绑"
            }
        }
        if (findViewById<TextView>(R.id.user_account_phone_tv).text == "去绑定") {
            content = "账号解绑必须先绑定手机号"
            comfirmStr = "绑定手机"
            titleStr = "账号绑定"
        }
        //账号解绑必须先绑定手机号
        val authDialog = CommDialog.builder(mContext)
                .setTitleStr(titleStr)
                .setContentStr(content)
                .setConfirmStr(comfirmStr)
                .setConfirmClick {
                    // The phone label is read again when the button is pressed, not when the
                    // dialog was built.
                    if (findViewById<TextView>(R.id.user_account_phone_tv).text != "去绑定") {
                        unbindPlatform(type)
                    } else {
                        PhoneActivity.startActivity(mContext, true)
                    }
                }.build()
        authDialog.show()

    }

    /**
     * Derives each row's color and icon only from its current label text, so it must run after any
     * label change.
     */
    private fun setAuthTextColor() {
        if (findViewById<TextView>(R.id.bind_qq_name).text == "去绑定") {
            findViewById<TextView>(R.id.bind_qq_name).setTextColor(Color.parseColor("#A28DFF"))
            findViewById<ImageView>(R.id.account_qq_image).setImageResource(R.drawable.ic_unbinding_qq)
        } else {
            findViewById<TextView>(R.id.bind_qq_name).setTextColor(Color.parseColor("#A4A4A4"))
            findViewById<ImageView>(R.id.account_qq_image).setImageResource(R.drawable.ic_accountbinding_qq)
        }
        if (findViewById<TextView>(R.id.bind_wechat_name).text == "去绑定") {
            findViewById<TextView>(R.id.bind_wechat_name).setTextColor(Color.parseColor("#A28DFF"))
            findViewById<ImageView>(R.id.account_wechat_image).setImageResource(R.drawable.ic_unbinding_wechat)
        } else {
            findViewById<TextView>(R.id.bind_wechat_name).setTextColor(Color.parseColor("#A4A4A4"))
            findViewById<ImageView>(R.id.account_wechat_image).setImageResource(R.drawable.ic_accountbinding_wechat)
        }
    }

    /**
     * Bound rows open the unbind dialog and unbound rows start OAuth; a type other than "wechat"
     * or "qq" does nothing.
     */
    private fun clickHelp(type: String) {
        when (type) {
            "wechat" -> {
                if (findViewById<TextView>(R.id.bind_wechat_name).text == "去绑定") {
                    authWechat()
                } else {
                    unAuthDialog("wechat")
                }
            }
            "qq" -> {
                if (findViewById<TextView>(R.id.bind_qq_name).text == "去绑定") {
                    authQQ()
                } else {
                    unAuthDialog("qq")
                }
            }


        }
    }

    private fun obServiceData() {
        // Only types "wechat" and "qq" are written. A platform missing from the list keeps its
        // previous label, and an empty or null list leaves colors unchanged, because
        // setAuthTextColor runs only inside the loop.
        accessViewModel.bindListLiveData.observe(this, { list ->
            list?.forEach {
                when (it.thirdPartyType) {
                    "wechat" -> {
                        findViewById<TextView>(R.id.bind_wechat_name).text = it.thirdPartyNickName
                    }
                    "qq" -> {
                        findViewById<TextView>(R.id.bind_qq_name).text = it.thirdPartyNickName
                    }
                }
                setAuthTextColor()
            }
        })
        accessViewModel.unbindLiveData.observe(this, {
            // Relies on unbindPlatform having stored the type before the request, because the
            // unbind result itself carries no platform.
            when (mCurrentUnbindType) {
                "wechat" -> {
                    findViewById<TextView>(R.id.bind_wechat_name).text = "去绑定"
                }
                "qq" -> {
                    findViewById<TextView>(R.id.bind_qq_name).text = "去绑定"
                }
            }
            setAuthTextColor()
            toast("解绑成功")
        })
        accessViewModel.bindLiveData
                .observe(this, {
                    // A successful bind fetches the full list again instead of editing a label, so
                    // the label shows the server's nickname.
                    getUserAccess()
                    toast("绑定成功")
                }, serverError = { code, _ ->
                    if (code == 455) {
                        alreadyBindDialog.show()
                    }
                })
    }

    private fun getUserAccess() {
        accessViewModel.getBindList()
    }

    private fun authQQ() {
        // QQ OAuth starts when any one of four QQ-family packages is installed; otherwise a toast
        // is shown.
        if (AppUtils.isAppInstalled("com.tencent.qqlite")
                || AppUtils.isAppInstalled("com.tencent.mobileqq")
                || AppUtils.isAppInstalled("com.tencent.mobileqqi")
                || AppUtils.isAppInstalled("com.tencent.tim")) {
            SocialApi
                    .socialApi()
                    .doOauthVerify(mActivity, PlatformType.QQ, listener)
        } else {
            mContext.toast(R.string.no_install_qq)
        }
    }

    private fun authWechat() {
        // The WeChat handle comes from SocialApi; a null handle throws here before the install
        // check runs.
        val weChat: IWXAPI = SocialApi.socialApi().getWeChat() ?: throw NullPointerException()
        if (weChat.isWXAppInstalled) {
            SocialApi
                    .socialApi()
                    .doOauthVerify(mActivity, PlatformType.WEIXIN, listener)
        } else {
            mContext.toast(R.string.no_install_wechat)
        }
    }

    /**
     * Receives results for both platforms. QQ needs both access_token and openid; WeChat needs
     * only code, which is passed as both credential arguments. Any other result shows a failure
     * toast.
     */
    var listener: AuthListener = object : AuthListener {
        override fun onComplete(platform_type: PlatformType, map: Map<String, String>) {
            if (platform_type == PlatformType.QQ
                    && map["access_token"] != null
                    && map["openid"] != null) {
                bindPlatform("qq", map["access_token"]!!, map["openid"]!!)
            } else if (platform_type == PlatformType.WEIXIN
                    && map["code"] != null) {
                bindPlatform("wechat", map["code"]!!, map["code"]!!)
            } else {
                toast("绑定失败")
            }
        }

        override fun onError(platform_type: PlatformType, errorCode: Int) {
            toast("绑定失败")
        }

        override fun onCancel(platform_type: PlatformType) {

        }
    }


    private fun bindPlatform(type: String, accessToken: String, openid: String) {
        accessViewModel.bindPlatform(type, accessToken, openid)
    }

    /**
     * Holds the last platform sent for unbinding, and is read when the unbind result arrives.
     */
    private var mCurrentUnbindType = ""

    private fun unbindPlatform(type: String) {
        mCurrentUnbindType = type
        accessViewModel.unbindPlatform(type)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results with request code 11101 are forwarded to SocialApi; every result still
        // reaches super.
        if (requestCode == 11101) {
            SocialApi
                    .socialApi()
                    .onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases SocialApi when the activity is destroyed, so an auth flow still running at that
        // point gets no further callbacks here.
        SocialApi.socialApi().release()
    }
}

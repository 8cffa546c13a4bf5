/*
 * Settings screen that sends each row to its own screen or action, shows the cache size and app
 * version, and checks for a newer version. initView binds the click handlers, and initData sets
 * the version label, then observes the version LiveData and asks for the latest version. That
 * observer sets hasNewVersion, which decides whether the version row opens the update dialog.
 * Logout goes through a lazily built confirmation dialog.
 */
package com.jaldatix.android.component_user.ui.activity.setting

import android.content.Context
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.invisible
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.BuildConfigApp
import com.jaldatix.android.commonlibrary.cc.MainModule
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.constants.ApiConstants
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.CacheUtil
import com.jaldatix.android.commonlibrary.utils.version.VersionUtils
import com.jaldatix.android.commonlibrary.viewmodel.VersionViewModel
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.component_user.BuildConfig
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.di.settingModule
import com.jaldatix.android.component_user.ui.viewmodel.LoginViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import kotlinx.android.synthetic.main.user_activity_setting.*
import org.jetbrains.anko.internals.AnkoInternals
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance
import java.util.Locale

class SettingActivity : CommActivity() {

    companion object {
        fun startActivity(context: Context) {
            AnkoInternals.internalStartActivity(context, SettingActivity::class.java, arrayOf())
        }
    }

    /**
     * Counts taps on the title; the tenth tap adds build details to the version label.
     */
    private var count: Int = 0
    /**
     * Written only by the version observer in initData; while false, tapping the version row does
     * nothing.
     */
    private var hasNewVersion = false

    /**
     * Lazy, so the dialog is built on the first exit() call and then reused.
     */
    private val commonDialog by lazy {
        CommDialog.builder(mContext)
            .setType(2)
            .setTitleStr("退出登录")
            .setContentStr("是否确认退出当前账户？")
            .setConfirmStr("确认退出").setConfirmClick {
                // Runs in this order: logout on the view model, clear the local user state, finish
                // every activity, then open the login screen. Because the login screen starts
                // after the finish call, it is not closed by it.
                loginViewModel.logout()
                UserManager.getInstance().loginOut()
                ActivityUtils.finishAllActivities()
                UserModule.startLoginActivity(mContext)
            }.build()
    }

    /**
     * A retained container that extends the common one with settingModule, which supplies the two
     * view models injected below.
     */
    override val kodein by retainedKodein {
        extend(commKodein)
        import(settingModule)
    }

    override fun layoutResId(): Int = R.layout.user_activity_setting

    override fun initView() {
        // 缓存大小
        user_setting_cache_tv.text = CacheUtil.getCacheSize()
        user_setting_back.click { finish() }
        user_setting_account_rl.click {
            BindAccountActivity.startActivity(mContext)
        }
        user_setting_exit_tv.click { exit() }
        user_setting_message_rl.click {
            MsgNoticeActivity.startActivity(mContext)
        }
        user_setting_shield_rl.click {
            UserShieldActivity.startActivity(mContext)
        }
        user_setting_pay_rl.click {
            PaySettingActivity.startActivity(mContext)
        }
        user_setting_cache_rl.click {
            // Reads the size again after clearing so the label shows the new value.
            CacheUtil.clearCache()
            user_setting_cache_tv.text = CacheUtil.getCacheSize()
        }
        user_setting_protocol_rl.click {
            MainModule.startWebActivity(mContext, null, ApiConstants.Address.H5_PROTOCOL_USER, true)
        }
        user_setting_version_rl.click {
            if (hasNewVersion) VersionUtils.showVersionUpdateDialog(this, versionViewModel)
        }
        // Builds one-letter tags, D or R, from this module's BuildConfig and from BuildConfigApp.
        val buildType = if (BuildConfig.DEBUG) "D" else "R"
        val httpType = if (BuildConfigApp.DEBUG) "D" else "R"
        user_setting_tv_title.setOnClickListener {
            count++
            if (count == 10) {
                user_setting_version_tv.text = String.format(
                    Locale.getDefault(),
                    "%s(Build%s)-$httpType$buildType",
                    user_setting_version_tv.text.toString(),
                    AppUtils.getAppVersionCode().toString()
                )
                user_setting_tv_title.isEnabled = false
            }
        }
    }

    override fun initData() {
        user_setting_version_tv.text = String.format(Locale.getDefault(), "v%s", AppUtils.getAppVersionName())

        versionViewModel.getLatestVersionLD.observe(this, {
            // Null emissions are skipped, so the badge and flag keep their last state.
            if (it != null) {
                // Uses exact string inequality with the installed version name, so any different
                // string counts as a new version.
                if (it.version != AppUtils.getAppVersionName()) {
                    hasNewVersion = true
                    user_setting_version_new_tv.show()
                } else {
                    hasNewVersion = false
                    user_setting_version_new_tv.invisible()
                }
            }
        })
        checkVersion()
    }

    private val versionViewModel: VersionViewModel by instance()
    private val loginViewModel: LoginViewModel by instance()

    /**
     *  退出
     * */
    private fun exit() {
        // Only shows the dialog; logout runs in its confirm callback.
        commonDialog.show()
    }


    /*--------------------- 更新 ---------------------*/
    /**
     *  检查版本更新
     * */
    private fun checkVersion() {
        // Sends the current label text, which after initData is "v" plus the version name.
        versionViewModel.getLatestVersion(user_setting_version_tv.text.toString())
    }

}

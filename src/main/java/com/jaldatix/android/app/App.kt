/*
 * Sets up the app process after the base application's start-up. Main-process start-up first runs
 * the base work. It then registers the seven feature components with CC, so calls by component
 * name reach them. After that it starts Rong IM, push and Bugly crash reporting, and tags crash
 * reports with the stored user's id.
 */
package com.jaldatix.android.app

import com.jaldatix.android.MainComponentImpl
import com.jaldatix.android.commonlibrary.BuildConfigApp
import com.jaldatix.android.commonlibrary.CommApplication
import com.jaldatix.android.commonlibrary.constants.StringConstants
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.cc.MessageModule
import com.jaldatix.android.component_game.GameComponentImpl
import com.jaldatix.android.component_mall.MallComponentImpl
import com.jaldatix.android.component_message.MessageComponentImpl
import com.jaldatix.android.component_play.PlayComponentImpl
import com.jaldatix.android.component_square.SquareComponentImpl
import com.jaldatix.android.component_user.UserComponentImpl
import com.jaldatix.android.push.PushModel
import com.billy.cc.core.component.CC
import com.tencent.bugly.crashreport.CrashReport

/**
 * The application: after the common start-up it registers the components, then starts the IM, push
 * and crash reports.
 */
class App : CommApplication() {

    override fun initInMainProcess() {
        // Runs first, so the DI container and the config modules are ready before anything below
        // uses them.
        super.initInMainProcess()
        // Components are registered before IM and push start.
        registerComponents()
        MessageModule.initRongIm(this)
        PushModel.getPushModel().init(this)
        // The debug flag picks the Bugly app id and is also passed as Bugly's debug switch, so
        // debug and release crashes go to separate apps.
        CrashReport.initCrashReport(
            this,
            if (BuildConfigApp.DEBUG) StringConstants.Bugly.DEBUG_APP_ID else StringConstants.Bugly.RELEASE_APP_ID,
            BuildConfigApp.DEBUG
        )
        // Runs after the reporter is initialised, so the id applies to this reporter.
        setBulyUserInfo()
    }

    private fun registerComponents() {
        CC.registerComponent(MainComponentImpl())
        CC.registerComponent(UserComponentImpl())
        CC.registerComponent(SquareComponentImpl())
        CC.registerComponent(MessageComponentImpl())
        CC.registerComponent(GameComponentImpl())
        CC.registerComponent(MallComponentImpl())
        CC.registerComponent(PlayComponentImpl())
    }

    /**
     * Crash reports carry the logged-in user's id.
     */
    fun setBulyUserInfo() {
        // With no logged-in user, no user id is set.
        UserManager.getInstance().userBean?.let {
            CrashReport.setUserId(it.userId.toString())
        }
    }
}

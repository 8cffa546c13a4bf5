/*
 * Dispatches calls made through CC to this component by action name: open the main screen, open a
 * web page, or restart the app through the splash screen. Each branch answers the caller with a
 * single result before it returns.
 */
package com.jaldatix.android

import com.jaldatix.android.commonlibrary.constants.ComponentConstants
import com.jaldatix.android.commonlibrary.constants.StringConstants
import com.jaldatix.android.ui.activity.SplashActivity
import com.jaldatix.android.ui.activity.WebActivity
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent

/**
 * The app shell's own component: opens the main screen or a web page, and restarts the app.
 */
class MainComponentImpl : IComponent {

    override fun getName(): String {
        return ComponentConstants.Main.COMPONENT_NAME
    }

    /**
     * Returning false means the result has already been sent by the time onCall returns. Every
     * known action sends success after its activity starts, and unknown actions send an error
     * instead.
     */
    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            ComponentConstants.Main.ACTION_OPEN_MAIN -> {
                MainActivity.startActivity(cc.context, cc.getParamItem<String>(ComponentConstants.Main.KEY_MATCH_PUSH_MESSGAE))
            }
            ComponentConstants.Main.ACTION_OPEN_WEB -> {
                WebActivity.startActivity(
                    cc.context,
                    cc.getParamItem<String>(StringConstants.Web.KEY_URL),
                    cc.getParamItem<String>(StringConstants.Web.KEY_TITLE) ?: cc.getParamItem<String>(ComponentConstants.Main.KEY_WEB_PAGE_NAME),
                    cc.getParamItem<Boolean>(StringConstants.Web.KEY_SHOW_TITLE) ?: true
                )
            }
            ComponentConstants.Main.ACTION_RESTART_APP -> {
                SplashActivity.startActivity(cc.context, isRestartApp = true)
            }
            else -> {
                // This early return skips the success result below, so the caller receives only
                // the error.
                CC.sendCCResult(cc.callId, CCResult.error("unknown action: " + cc.actionName))
                return false
            }
        }
        CC.sendCCResult(cc.callId, CCResult.success())
        return false
    }
}

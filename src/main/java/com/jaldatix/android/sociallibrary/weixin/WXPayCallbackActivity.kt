/*
 * Receives WeChat SDK callbacks in a full-screen, title-less activity. On create and on each new
 * intent it gets the Weixin SSO handler from SocialApi, sets it up with the Weixin platform
 * config, and lets the handler's wxApi parse the intent. The wxApi then calls this activity's
 * onReq or onResp. Both pass the call on to the handler's wxEventHandler, then close the activity
 * with no transition animation.
 */
package com.jaldatix.android.sociallibrary.weixin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import com.jaldatix.android.sociallibrary.PlatformConfig
import com.jaldatix.android.sociallibrary.PlatformType
import com.jaldatix.android.sociallibrary.SocialApi
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 处理回调信息
 */
class WXPayCallbackActivity : Activity(), IWXAPIEventHandler {

    protected var mWXHandler: WXHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // The cast throws if the registered Weixin handler is missing or is not a WXHandler.
        mWXHandler = SocialApi.socialApi().getSSOHandler(PlatformType.WEIXIN) as WXHandler

        mWXHandler!!.onCreate(applicationContext, PlatformConfig.getPlatformConfig(PlatformType.WEIXIN))
        // handleIntent reports the result by calling onReq or onResp on this activity.
        mWXHandler!!.wxApi!!.handleIntent(this.intent, this)
    }

    override fun onNewIntent(paramIntent: Intent) {
        super.onNewIntent(paramIntent)

        mWXHandler = SocialApi.socialApi().getSSOHandler(PlatformType.WEIXIN) as WXHandler

        // The handler is looked up and set up again because a reused instance may get a new
        // intent.
        mWXHandler!!.onCreate(applicationContext, PlatformConfig.getPlatformConfig(PlatformType.WEIXIN))
        mWXHandler!!.wxApi!!.handleIntent(paramIntent, this)
    }

    override fun onResp(resp: BaseResp?) {
        if (mWXHandler != null && resp != null) {
            try {
                // Exceptions from the forwarded handler are swallowed, so the activity still
                // closes.
                mWXHandler!!.wxEventHandler!!.onResp(resp)
            } catch (e: Exception) {
            }

        }
        // The activity closes whether or not anything was forwarded.
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onReq(req: BaseReq) {
        if (mWXHandler != null) {
            mWXHandler!!.wxEventHandler!!.onReq(req) //透传
        }
        finish()
        overridePendingTransition(0, 0)
    }
}

/*
 * One lazily made instance holds the application context from init, plus one WXHandler and one
 * QQHandler for the life of the process. Every do method resolves its handler through
 * getSSOHandler, which reruns onCreate with the platform's config, and then hands the call
 * straight over. Callers start with init, pass their activity results through onActivityResult,
 * and call release when their screen goes away.
 */
package com.jaldatix.android.sociallibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaldatix.android.sociallibrary.listener.AuthListener;
import com.jaldatix.android.sociallibrary.listener.PayListener;
import com.jaldatix.android.sociallibrary.listener.ShareListener;
import com.jaldatix.android.sociallibrary.qq.QQHandler;
import com.jaldatix.android.sociallibrary.share_media.IShareMedia;
import com.jaldatix.android.sociallibrary.weixin.WXHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 三方登录、分享、支付的入口。init must run first (CommApplication.initAuth).
 */
public class SocialApi {

    private static SocialApi sInstance;

    /**
     * Null until init; while it is null getSSOHandler skips onCreate, so the WeChat API stays
     * unset.
     */
    private Context mContext;
    private final WXHandler mWXHandler = new WXHandler();
    private final QQHandler mQQHandler = new QQHandler();

    private SocialApi() {
    }

    /**
     * Synchronized so that two first callers on different threads get the same instance.
     */
    public static synchronized SocialApi socialApi() {
        if (sInstance == null) {
            sInstance = new SocialApi();
        }
        return sInstance;
    }

    /**
     * @param wbAppKey       unused: this app has no Weibo login (passed empty)
     * @param wbRedirectUrl  unused, as wbAppKey
     */
    public void init(Context context, String wxAppId, String qqAppId, String wbAppKey, String wbRedirectUrl) {
        // The application context outlives the calling screen, so holding it does not keep an
        // activity alive.
        mContext = context.getApplicationContext();
        PlatformConfig.setWeixin(wxAppId);
        PlatformConfig.setQQ(qqAppId);
    }

    /**
     * The WeChat handler for WEIXIN and WEIXIN_CIRCLE, the QQ handler for QQ and QZONE; set up with
     * the platform's config on every call.
     */
    public SSOHandler getSSOHandler(PlatformType type) {
        // Any other type, null included, gets the QQ handler.
        SSOHandler handler = (type == PlatformType.WEIXIN || type == PlatformType.WEIXIN_CIRCLE) ? mWXHandler : mQQHandler;
        if (mContext != null) {
            handler.onCreate(mContext, PlatformConfig.getPlatformConfig(type));
        }
        return handler;
    }

    /**
     * Null before init.
     */
    public IWXAPI getWeChat() {
        // The cast holds because WEIXIN always resolves to mWXHandler.
        return ((WXHandler) getSSOHandler(PlatformType.WEIXIN)).getWxApi();
    }

    public void doOauthVerify(Activity activity, PlatformType type, AuthListener authListener) {
        getSSOHandler(type).authorize(activity, authListener);
    }

    public void doShare(Activity activity, PlatformType type, IShareMedia shareMedia, ShareListener shareListener) {
        getSSOHandler(type).share(activity, type, shareMedia, shareListener);
    }

    public void doPayment(Activity activity, PlatformType type, PayBean payBean, PayListener payListener) {
        // QQ and QZONE reach SSOHandler's default pay, which answers payError.
        getSSOHandler(type).pay(activity, payBean, payListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the QQ handler takes results here; WeChat answers come through its event handler
        // instead.
        mQQHandler.onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        mWXHandler.release();
        mQQHandler.release();
    }
}

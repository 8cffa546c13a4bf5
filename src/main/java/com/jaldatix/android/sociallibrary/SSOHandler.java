/*
 * Subclasses must supply setup, login, share and release, while pay and result handling have
 * defaults, so a platform that lacks them still answers a pay request and ignores results.
 */
package com.jaldatix.android.sociallibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaldatix.android.sociallibrary.listener.AuthListener;
import com.jaldatix.android.sociallibrary.listener.PayListener;
import com.jaldatix.android.sociallibrary.listener.ShareListener;
import com.jaldatix.android.sociallibrary.share_media.IShareMedia;

/**
 * One platform's login, share and pay. SocialApi keeps one handler per platform.
 */
public abstract class SSOHandler {

    /**
     * Called again before every use; must keep the state of an earlier call.
     */
    public abstract void onCreate(Context context, PlatformConfig.Platform config);

    public abstract void authorize(Activity activity, AuthListener authListener);

    public abstract void share(Activity activity, PlatformType type, IShareMedia shareMedia, ShareListener shareListener);

    /**
     * The default answers payError at once and always tags it WEIXIN, so QQ pay requests still
     * reach their listener.
     */
    public void pay(Activity activity, PayBean payBean, PayListener payListener) {
        payListener.onError(PlatformType.WEIXIN, SocialErrorCodeConstants.INSTANCE.getPayError());
    }

    /**
     * Ignores results by default; SocialApi forwards activity results only to the QQ handler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Drops the listeners, so a late answer reaches no destroyed screen.
     */
    public abstract void release();
}

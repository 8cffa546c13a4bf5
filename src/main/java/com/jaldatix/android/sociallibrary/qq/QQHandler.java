/*
 * Keeps no state: onCreate and release do nothing, and pay and activity results fall back to
 * SSOHandler, so a QQ pay gets payError and forwarded results are ignored.
 */
package com.jaldatix.android.sociallibrary.qq;

import android.app.Activity;
import android.content.Context;

import com.jaldatix.android.sociallibrary.PlatformConfig;
import com.jaldatix.android.sociallibrary.PlatformType;
import com.jaldatix.android.sociallibrary.SSOHandler;
import com.jaldatix.android.sociallibrary.SocialErrorCodeConstants;
import com.jaldatix.android.sociallibrary.listener.AuthListener;
import com.jaldatix.android.sociallibrary.listener.ShareListener;
import com.jaldatix.android.sociallibrary.share_media.IShareMedia;

/**
 * QQ / QZone. The Tencent QQ SDK is not part of this build, so login and share answer an error to
 * the listener straight away.
 */
public class QQHandler extends SSOHandler {

    @Override
    public void onCreate(Context context, PlatformConfig.Platform config) {
    }

    @Override
    public void authorize(Activity activity, AuthListener authListener) {
        // Reported as QQ even when the request was for QZONE.
        authListener.onError(PlatformType.QQ, SocialErrorCodeConstants.INSTANCE.getAuthError());
    }

    @Override
    public void share(Activity activity, PlatformType type, IShareMedia shareMedia, ShareListener shareListener) {
        // Unlike authorize, this error carries the type asked for, QQ or QZONE.
        shareListener.onError(type, SocialErrorCodeConstants.INSTANCE.getShareError());
    }

    @Override
    public void release() {
    }
}

/*
 * Every shown caller passes WEIXIN as platform_type, even for a QQ or QZONE request refused by
 * SSOHandler's default pay.
 */
package com.jaldatix.android.sociallibrary.listener;

import com.jaldatix.android.sociallibrary.PlatformType;

/**
 * 支付回调；errorCode is one of SocialErrorCodeConstants.
 */
public interface PayListener {
    void onComplete(PlatformType platform_type);

    void onError(PlatformType platform_type, int errorCode);

    void onCancel(PlatformType platform_type);
}

/*
 * Each login reports through one of these; WXHandler sends a user cancel to onCancel and failures
 * to onError with installedError, loginError or authError.
 */
package com.jaldatix.android.sociallibrary.listener;

import com.jaldatix.android.sociallibrary.PlatformType;

import java.util.Map;

/**
 * 授权回调。WeChat completes with {"code"}, QQ with {"access_token", "openid"}.
 */
public interface AuthListener {
    void onComplete(PlatformType platform_type, Map<String, String> map);

    void onError(PlatformType platform_type, int errorCode);

    void onCancel(PlatformType platform_type);
}

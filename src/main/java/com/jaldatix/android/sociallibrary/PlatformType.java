/*
 * Names the four targets; SocialApi sends the first two to the WeChat handler and the last two to
 * the QQ handler.
 */
package com.jaldatix.android.sociallibrary;

/**
 * 第三方平台
 */
public enum PlatformType {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}

/*
 * Groups backend constants in nested interfaces whose companion objects hold the values. Address
 * builds server and web page addresses from the debug flag, while Sms and Login hold fixed codes
 * sent with verification and sign-in requests.
 */
package com.jaldatix.android.commonlibrary.constants

import com.jaldatix.android.commonlibrary.BuildConfigApp

/**
 *
 * ApiConstants
 */

interface ApiConstants {
    interface Address {
        companion object {
            private val WWW = ""
            private val HTTP = "http://"
            private val HTTPS = "https://"
            private val REL = "release.example"
            private val AGREEMENT = "agreement"
            private val DEV = "dev-api.example"
            const val FORCE_RELEASE = false
            /**
             * A jaldatix.api.url system property wins when it is set. Otherwise
             * BuildConfigApp.DEBUG picks the development host over the release host, both over
             * HTTPS.
             */
            internal val BASE_URL = System.getProperty("jaldatix.api.url") ?: if (BuildConfigApp.DEBUG) "$HTTPS${DEV}" else "$HTTPS$REL"
            /**
             * Follows only the debug flag, so the system property that overrides BASE_URL does not
             * change web page addresses.
             */
            private val H5_PREFIX = if (BuildConfigApp.DEBUG) "${HTTPS}${DEV}" else "$HTTPS$REL"
            /**
             * 用户协议
             */
            val H5_PROTOCOL_USER = "$H5_PREFIX/$AGREEMENT/user.html"

            /**
             * 应用内地址
             */
            val H5_APP = "$WWW$H5_PREFIX"
        }
    }

    /**
     * 手机验证码
     */
    interface Sms {
        companion object {

            /**
             * 通用
             */
            const val TYPE_LOGIN = "0"

            /**
             * 绑定手机号
             */
            const val TYPE_BIND = "1"
        }
    }

    /**
     * Aim登录
     */
    interface Login {
        companion object {
            const val CLIENT_ID = "app"
            const val CLIENT_SECRET = "app"
            const val PLATFORM_PHONE = "sms"
            const val PLATFORM_WECHAT = "wechat"
            const val PLATFORM_QQ = "qq"
            const val GRANT_TYPE = "password"
        }
    }
}

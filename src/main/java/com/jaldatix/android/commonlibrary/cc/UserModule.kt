/*
 * Wraps calls into the user component so callers can open user screens without depending on it
 * directly. Every method builds a CC request for component_name_user with a fixed action name,
 * adds at most one parameter and calls it synchronously, discarding the result. The only state is
 * the companion's timer, which only startLoginActivity reads and writes to drop repeated login
 * requests.
 */
package com.jaldatix.android.commonlibrary.cc

import android.content.Context

import com.billy.cc.core.component.CC

/**
 * User组件跳转入口
 */

class UserModule {
    companion object {
        /**
         * Holds the time in milliseconds of the last login launch that went through. It starts at
         * 0, which lets the first call pass.
         */
        private var timer = 0L

        /**
         * 选择图片
         */
        fun startAlbumActivity(type: Int = 0) {
            // No context is set here or in startCutImageActivity, unlike the other launchers. type
            // defaults to 0 and is sent under key_choose_type.
            CC.obtainBuilder("component_name_user").setActionName("action_choose_album")
                    .addParam("key_choose_type", type)
                    .build().call()
        }

        /**
         * 裁剪图片
         * imagePath 图片路劲
         */
        fun startCutImageActivity(imagePath: String) {
            CC.obtainBuilder("component_name_user").setActionName("action_cut_image")
                    .addParam("key_cut_image_url", imagePath)
                    .build().call()
        }

        /**
         * 登录
         */
        fun startLoginActivity(context: Context) {
            // Example: a call at 5000 ms launches and stores 5000. A second call at 5600 ms is
            // dropped because the gap of 600 is below 1000. A call at 6000 ms goes through because
            // the gap is not less than 1000. A dropped call does not move the timer.
            val current = System.currentTimeMillis()
            // 防止连点2次
            if (current - timer < 1000) return else timer = current
            // The login request carries no parameters; only the timer check above decides whether
            // it is sent.
            CC.obtainBuilder("component_name_user").setContext(context)
                    .setActionName("action_open_login")
                    .build().call()
        }

        /**
         * 绑定手机号
         */
        fun startBindPhoneActivity(context: Context) {
            CC.obtainBuilder("component_name_user").setContext(context)
                    .setActionName("action_bind_phone")
                    .build().call()
        }

        /**
         * 设置
         */
        fun startSettingActivity(context: Context) {
            CC.obtainBuilder("component_name_user").setContext(context)
                    .setActionName("action_setting")
                    .build().call()
        }

        /**
         * [添加好友]
         * @param context
         */
        fun startAddFriendActivity(context: Context) {
            CC.obtainBuilder("component_name_user").setContext(context)
                    .setActionName("action_add_friend")
                    .build().call()
        }

        /**
         * [編輯信息]
         * @param context
         */
        fun startUserInfo(context: Context) {
            CC.obtainBuilder("component_name_user").setContext(context)
                    .setActionName("action_edit_info")
                    .build().call()
        }


        /**
         * [相册]
         * @param context
         */
        fun startUserAlbum(context: Context) {
            CC.obtainBuilder("component_name_user").setContext(context)
                    .setActionName("action_user_album")
                    .build().call()
        }

        /**
         * [個人主頁]
         * @param context
         * @param userId
         */
        fun startPersonalPage(context: Context, userId: Long = 0) {
            // userId defaults to 0 and is always sent, so the receiver gets 0 rather than a
            // missing key when no id is given.
            CC.obtainBuilder("component_name_user").setContext(context)
                    .setActionName("action_home_page")
                    .addParam("key_home_page_user_id", userId)
                    .build().call()
        }

        /**
         * [跳转意见反馈]
         * @param context
         */
        fun startSuggestion(context: Context) {
            CC.obtainBuilder("component_name_user").setContext(context)
                    .setActionName("action_suggestion")
                    .build().call()
        }


        /**
         * [跳转到钱包页]
         * @param context
         */
        fun startWallet(context: Context) {
            CC.obtainBuilder("component_name_user").setContext(context)
                    .setActionName("action_wallet")
                    .build().call()
        }

        /**
         * [跳转到签到页]
         * @param context
         */
        fun startSigninActivity(context: Context) {
            CC.obtainBuilder("component_name_user").setContext(context)
                    .setActionName("action_sign")
                    .build().call()
        }

        /**
         * [跳转到钱包-绑定账号页]
         * @param context
         */
        fun startBindAccountActivity(context: Context) {
            CC.obtainBuilder("component_name_user").setContext(context)
                    .setActionName("action_bind_account")
                    .build().call()
        }

    }
}

/*
 * Routes CC calls sent to the user component to its screens. onCall matches the action name of
 * each incoming CC, starts the matching activity with cc.context and any parameters read from the
 * call, then reports success for that call id before it returns. No state is kept between calls.
 */
package com.jaldatix.android.component_user

import com.jaldatix.android.component_user.ui.activity.LoginActivity
import com.jaldatix.android.component_user.ui.activity.PhoneActivity
import com.jaldatix.android.component_user.ui.activity.album.AlbumActivity
import com.jaldatix.android.component_user.ui.activity.album.CutImageActivity
import com.jaldatix.android.component_user.ui.activity.album.MyAlbumActivity
import com.jaldatix.android.component_user.ui.activity.friend.AddFriendActivity
import com.jaldatix.android.component_user.ui.activity.info.PersonalPageActivity
import com.jaldatix.android.component_user.ui.activity.info.SignInActivity
import com.jaldatix.android.component_user.ui.activity.info.UserInfoActivity
import com.jaldatix.android.component_user.ui.activity.setting.BindAccountActivity
import com.jaldatix.android.component_user.ui.activity.setting.SettingActivity
import com.jaldatix.android.component_user.ui.activity.setting.SuggestionActivity
import com.jaldatix.android.component_user.ui.activity.setting.WalletActivity
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent

class UserComponentImpl : IComponent {

    /**
     * Callers reach this component by this exact string, so changing it breaks every caller that
     * still uses the old name.
     */
    override fun getName(): String {
        return "component_name_user"
    }

    /**
     * Returns false in every case; under CC's contract, false tells the framework that the result
     * is not delivered later. That holds for the matched actions because each one sends its result
     * before returning.
     */
    override fun onCall(cc: CC): Boolean {

        // An action name that matches no branch falls through: no activity starts and no result is
        // sent for that call id.
        when (cc.actionName) {

            "action_open_login" -> {//登录
                LoginActivity.startActivity(cc.context)
                // Success is sent as soon as the launch is requested. It reports only that the
                // screen was started, not anything the user does there; every branch below follows
                // the same pattern.
                CC.sendCCResult(cc.callId, CCResult.success())//发送调用成功消息
            }
            "action_sign" -> {//签到
                SignInActivity.startActivity(cc.context)
                CC.sendCCResult(cc.callId, CCResult.success())//发送调用成功消息
            }
            "action_user_album" -> {
                MyAlbumActivity.startActivity(cc.context)
                CC.sendCCResult(cc.callId, CCResult.success())//发送调用成功消息
            }
            "action_choose_album" -> {
                // The value is read as Int and handed to AlbumActivity unchanged. The caller must
                // put it under exactly this key, as with the other keyed parameters below.
                val type = cc.getParamItem<Int>("key_choose_type")
                AlbumActivity.startActivity(cc.context, type)
                CC.sendCCResult(cc.callId, CCResult.success())//发送调用成功消息
            }
            "action_cut_image" -> {
                val imageLocalUrl = cc.getParamItem<String>("key_cut_image_url")
                CutImageActivity.startActivity(cc.context, imageLocalUrl)
                CC.sendCCResult(cc.callId, CCResult.success())//发送调用成功消息
            }
            "action_home_page" -> {
                val id = cc.getParamItem<Long>("key_home_page_user_id")
                PersonalPageActivity.startActivity(cc.context, id)
                CC.sendCCResult(cc.callId, CCResult.success())//发送调用成功消息
            }

            "action_edit_info" -> {//编辑资料
                UserInfoActivity.startActivity(cc.context)
                CC.sendCCResult(cc.callId, CCResult.success())//发送调用成功消息
            }
            "action_wallet" -> {//我的钱包
                WalletActivity.startActivity(cc.context)
                CC.sendCCResult(cc.callId, CCResult.success())//发送调用成功消息
            }
            "action_setting" -> {//设置
                SettingActivity.startActivity(cc.context)
                CC.sendCCResult(cc.callId, CCResult.success())//发送调用成功消息
            }
            "action_suggestion" -> {//意见反馈
                SuggestionActivity.startActivity(cc.context)
                CC.sendCCResult(cc.callId, CCResult.success())//发送调用成功消息
            }
            "action_bind_phone" -> {//绑定安全手机
                // This is the only branch that passes a fixed argument rather than one read from
                // the call.
                PhoneActivity.startActivity(cc.context, true)
                CC.sendCCResult(cc.callId, CCResult.success())//发送调用成功消息
            }
            "action_bind_account" -> {//绑定账号
                BindAccountActivity.startActivity(cc.context)
                CC.sendCCResult(cc.callId, CCResult.success())//发送调用成功消息
            }
            "action_add_friend" -> {//添加好友
                AddFriendActivity.startActivity(cc.context)
                CC.sendCCResult(cc.callId, CCResult.success())//发送调用成功消息
            }
        }

        return false
    }


}

/*
 * Keeps one PushModel for the whole app, reached through getPushModel. init must run before
 * getPushAgent, because the lateinit agent is unset until then and reading it earlier throws. init
 * registers the device and installs the tap handler in one step.
 */
package com.jaldatix.android.push

import android.content.Context
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

/**
 * 推送: holds the push agent, whose registration id the main screen uploads; a tapped notification
 * opens the page its custom message names.
 */
class PushModel private constructor() {

    private lateinit var pushAgent: PushAgent

    fun init(context: Context) {
        pushAgent = PushAgent.getInstance(context)
        pushAgent.register()
        pushAgent.setNotificationClickHandler(object : UmengNotificationClickHandler() {
            override fun dealWithCustomAction(context: Context, msg: UMessage) {
                // The custom text is passed on unparsed, and OpenActivityHelper decides which page
                // it names.
                OpenActivityHelper.openActivityByPushNotification(context, msg.custom)
            }
        })
    }

    fun getPushAgent(): PushAgent = pushAgent

    companion object {
        private val pushModel = PushModel()

        fun getPushModel(): PushModel = pushModel
    }
}

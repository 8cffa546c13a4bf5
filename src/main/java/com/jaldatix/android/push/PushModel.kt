package com.jaldatix.android.push

import android.content.Context
import com.umeng.message.PushAgent

/**
 * 推送: holds the push agent, whose registration id the main screen uploads.
 */
class PushModel private constructor() {

    private lateinit var pushAgent: PushAgent

    fun init(context: Context) {
        pushAgent = PushAgent.getInstance(context)
        pushAgent.register()
    }

    fun getPushAgent(): PushAgent = pushAgent

    companion object {
        private val pushModel = PushModel()

        fun getPushModel(): PushModel = pushModel
    }
}

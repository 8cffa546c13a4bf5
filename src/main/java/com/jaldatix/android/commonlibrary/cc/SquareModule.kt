/*
 * Gives other modules one place to reach the square component through CC. Each method builds a
 * request for component_name_square, picks an action, attaches any parameters under string keys
 * and runs it synchronously with call(). Only getSquareFragment reads a result back; the others
 * launch screens and ignore what call() returns. The component name, action names and keys must
 * match what the square component registers, because nothing here checks them.
 */
package com.jaldatix.android.commonlibrary.cc

import android.content.Context
import android.support.v4.app.Fragment

import com.billy.cc.core.component.CC

/**
 *
 * SquareModule
 */

class SquareModule {
    companion object {
        /**
         * 返回社区首页
         */
        fun getSquareFragment(): Fragment {
            // Blocks on call() and takes the Fragment from the result's data under
            // key_square_fragment. No context is set on this request.
            return CC.obtainBuilder("component_name_square").setActionName("action_square_fragment")
                    .build().call().getDataItem<Fragment>("key_square_fragment")
        }

        fun startFeedReleaseActivity(context: Context) {
            CC.obtainBuilder("component_name_square").setContext(context)
                    .setActionName("action_feed_release")
                    .build()
                    .call()
        }

        /**
         * 动态详情
         */
        fun startFeedDetailActivity(context: Context, feedId: Long, commentId: Long? = null, isKeyboardShow: Boolean = false) {
            // All three parameters are always added, so a null commentId is sent as a null value
            // rather than left out. isKeyboardShow is sent as false unless the caller asks for the
            // keyboard.
            CC.obtainBuilder("component_name_square")
                    .setContext(context)
                    .setActionName("action_feed_detail")
                    .addParam("key_feed_id", feedId)
                    .addParam("key_feed_comment_id", commentId)
                    .addParam("key_feed_keyboard_isshow", isKeyboardShow)
                    .build().call()
        }

        /**
         * 同城动态列表
         */
        fun startCityFeedActivity(context: Context, cityCode: String) {
            CC.obtainBuilder("component_name_square")
                    .setContext(context)
                    .setActionName("action_feed_city")
                    .addParam("key_citycode", cityCode)
                    .build().call()
        }

        /**
         * 话题详情列表
         */
        fun startTopicDetailActivity(context: Context, topicId: Long) {
            CC.obtainBuilder("component_name_square")
                    .setContext(context)
                    .setActionName("action_topic_detail")
                    .addParam("KEY_topic_id", topicId)
                    .build().call()
        }

        /**
         * 发现个人页面
         */
        fun startHeartBeatActivity(context: Context) {
            CC.obtainBuilder("component_name_square")
                    .setContext(context)
                    .setActionName("action_heartbeat")
                    .build().call()
        }
    }
}

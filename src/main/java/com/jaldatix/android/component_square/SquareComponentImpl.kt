/*
 * Routes calls that arrive through the CC component bus to the square module's screens. The action
 * name picks the branch: most branches read typed parameters from the call, start an activity and
 * report success, while the square-fragment action hands back a new fragment instead. An unknown
 * action returns false.
 */
package com.jaldatix.android.component_square

import com.jaldatix.android.component_square.ui.dynamic.city.CityFeedActivity
import com.jaldatix.android.component_square.ui.dynamic.create.DynamicCreateActivity
import com.jaldatix.android.component_square.ui.dynamic.detail.FeedDetailActivity
import com.jaldatix.android.component_square.ui.heartbeat.HeartBeatActivity
import com.jaldatix.android.component_square.ui.square.SquareFragment
import com.jaldatix.android.component_square.ui.topic.detail.TopicDetailActivity
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent

class SquareComponentImpl: IComponent {
    /**
     * Callers must use this exact name to reach this component.
     */
    override fun getName(): String {
        return "component_name_square"
    }


    /**
     * Each handled branch sends a success result to the caller's call id before returning true.
     */
    override fun onCall(cc: CC): Boolean {
        when(cc.actionName){
            "action_topic_detail"->{
                // The caller must put a Long under "KEY_topic_id", since the value is cast
                // directly.
                TopicDetailActivity.startActivity(cc.context,cc.getParamItem<Any>("KEY_topic_id") as Long)
                CC.sendCCResult(cc.callId, CCResult.success())
                return true
            }
            "action_feed_city"->{
                // "key_citycode" must hold a String.
                CityFeedActivity.startActivity(cc.context,cc.getParamItem<Any>("key_citycode") as String)
                CC.sendCCResult(cc.callId, CCResult.success())
                return true
            }
            "action_square_fragment"->{
                // No screen is started here; the caller reads a fresh SquareFragment from the
                // result under "key_square_fragment" and hosts it itself.
                CC.sendCCResult(cc.callId, CCResult.success("key_square_fragment",SquareFragment.newInstance()))
                return true
            }
            "action_feed_detail"->{
                // The feed id must be a Long and the keyboard flag a Boolean, while the comment id
                // is cast to Long? and may be absent.
                FeedDetailActivity.startActivity(cc.context,
                    cc.getParamItem<Any>("key_feed_id") as Long,
                    cc.getParamItem<Any>("key_feed_comment_id") as Long?,
                    cc.getParamItem<Any>("key_feed_keyboard_isshow") as Boolean)
                CC.sendCCResult(cc.callId, CCResult.success())
                return true
            }
            "action_heartbeat"->{
                HeartBeatActivity.startActivity(cc.context)
                CC.sendCCResult(cc.callId, CCResult.success())
                return true
            }
            "action_feed_release"->{
                DynamicCreateActivity.startActivity(cc.context)
                CC.sendCCResult(cc.callId, CCResult.success())
                return true
            }
            else -> return false
        }

    }
}

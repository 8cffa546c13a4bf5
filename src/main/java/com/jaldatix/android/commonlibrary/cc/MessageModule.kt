/*
 * Gives the rest of the app entry points into the "component_name_message" component. It fetches
 * the component's fragment, queries the unread total, runs two initialisation actions, opens
 * contact and chat screens, logs out and sends gifts. Each call builds a CC request with an action
 * name and keyed parameters. Every chat-opening overload sends key_message_user_target_id and
 * key_message_fromway; the overloads differ only in the extra payload and the action they target.
 * Only the unread count runs asynchronously.
 */
package com.jaldatix.android.commonlibrary.cc

import android.content.Context
import android.support.v4.app.Fragment

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.bean.game.GameResult
import com.jaldatix.android.commonlibrary.bean.inventory.InventoryGiftBean
import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.IComponentCallback

class MessageModule {

    companion object {

        /**
         * The fragment is built inside the message component and read from the result under
         * key_message_fragment.
         */
        fun getMessageFragment(context: Context): Fragment {
            val cc = CC.obtainBuilder("component_name_message")
                    .setContext(context)
                    .setActionName("action_message_fragment")
                    .build()
                    .call()

            return cc.getDataItem<Fragment>("key_message_fragment")

        }

        /**
         * Returns nothing itself. The count arrives later through componentCallback, which CC
         * invokes on the main thread, so the callback may update views.
         */
        fun getTotalUnreadCount(context: Context,componentCallback:IComponentCallback){
            CC.obtainBuilder("component_name_message")
                    .setContext(context)
                    .setActionName("action_message_total_unread_count")
                    .build()
                    .callAsyncCallbackOnMainThread(componentCallback)
        }

        /**
         * The CCResult is discarded, so the caller gets no report if this or initlogin fails.
         */
        fun initRongIm(appContext:Context){
            CC.obtainBuilder("component_name_message")
                    .setContext(appContext)
                    .setActionName("action_init_rong_im")
                    .build()
                    .call();
        }



        fun initlogin( appContext:Context){
            CC.obtainBuilder("component_name_message")
                    .setContext(appContext)
                    .setActionName("action_login_init_fragment")
                    .build()
                    .call();
        }


        /**
         * startPage is forwarded under key_message_start_fragment.
         */
        fun startMessageContact(context:Context,startPage:Int){
            CC.obtainBuilder("component_name_message")
                    .setContext(context)
                    .addParam("key_message_start_fragment",startPage)
                    .setActionName("action_message_contact_activity")
                    .build()
                    .call();
        }

        fun startMessageChatActivity(context: Context, targetId: Long, fromWay: StatisticsLogConstant.ChatFrom) {
            CC.obtainBuilder("component_name_message")
                    .setContext(context)
                    .addParam("key_message_user_target_id",targetId)
                    .addParam("key_message_fromway",fromWay)
                    .setActionName("action_start_message_chat_activity")
                    .build()
                    .call();
        }


        /**
         * Sends the same target and source keys as the plain overload, plus a FeedBean, but to a
         * different action, so the message component handles it through a separate entry.
         */
        fun startMessageChatActivity(context: Context, targetId: Long,feedBean: FeedBean, fromWay: StatisticsLogConstant.ChatFrom) {
            CC.obtainBuilder("component_name_message")
                    .setContext(context)
                    .addParam("key_message_user_target_id",targetId)
                    .addParam("key_message_user_feed_bean",feedBean)
                    .addParam("key_message_fromway",fromWay)
                    .setActionName("action_start_message_chat_dynamic_activity")
                    .build()
                    .call();
        }

        /**
         * Carries both the game result and the match bean, and targets
         * action_start_message_chat_game_close_activity.
         */
        fun startMessageChatActivity(context: Context, targetId: Long,gameResult:GameResult,matchGameMessageBean:MatchGameMessageBean, fromWay: StatisticsLogConstant.ChatFrom) {
            CC.obtainBuilder("component_name_message")
                    .setContext(context)
                    .addParam("key_message_user_target_id",targetId)
                    .addParam("key_message_game_game_result",gameResult)
                    .addParam("key_message_game_match_bean",matchGameMessageBean)
                    .addParam("key_message_fromway",fromWay)
                    .setActionName("action_start_message_chat_game_close_activity")
                    .build()
                    .call();
        }


        /**
         * Returns nothing and only fires the action_im_login_out action.
         */
        fun getImLoginOut(context: Context) {
            CC.obtainBuilder("component_name_message")
                    .setContext(context)
                    .setActionName("action_im_login_out")
                    .build()
                    .call()
        }


        @Synchronized
        fun sendMessageGift(targetId: Long,inventoryGiftBean: InventoryGiftBean?){
            CC.obtainBuilder("component_name_message")
                    .addParam("key_message_user_target_id", targetId)
                    .addParam("key_message_gift_bean",inventoryGiftBean)
                    .setActionName("action_start_message_chat_send_gift")
                    .build()
                    .call();
        }


    }
}

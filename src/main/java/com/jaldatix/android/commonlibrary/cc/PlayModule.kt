/*
 * Wraps the "component_name_play" component: fetching its fragment and opening two matching
 * screens. All calls run synchronously. Only getPlayFragment reads a result, the fragment under
 * key_play_fragment, and it sets no context.
 */
package com.jaldatix.android.commonlibrary.cc

import android.content.Context
import android.support.v4.app.Fragment

import com.billy.cc.core.component.CC

class PlayModule {

    companion object {

        fun getPlayFragment():Fragment{
            val cc = CC.obtainBuilder("component_name_play")
                    .setActionName("action_play_fragment")
                    .build()
                    .call()
            return cc.getDataItem<Fragment>("key_play_fragment")
        }

        /**
         * The four game details go out as separate keys: key_game_id, key_game_name, key_game_type
         * and key_game_rank_pic. The play component must read them under those same names.
         */
        fun goGameMatchingActivity(context: Context,
                                   gameId: Int, gameName: String, gameType: String,rankPic:String){
            CC.obtainBuilder("component_name_play")
                    .setContext(context)
                    .setActionName("action_game_matching")
                    .addParam("key_game_id", gameId)
                    .addParam("key_game_name", gameName)
                    .addParam("key_game_type", gameType)
                    .addParam("key_game_rank_pic", rankPic)
                    .build()
                    .call()
        }

        fun goSoulMatchingActivity(context: Context){
            CC.obtainBuilder("component_name_play")
                    .setContext(context)
                    .setActionName("action_soul_match")
                    .build()
                    .call()
        }

    }
}

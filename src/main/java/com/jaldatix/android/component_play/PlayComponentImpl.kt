/*
 * Answers CC calls to component_name_play by action name. One action returns the home fragment,
 * one opens the soul match screen, and one opens a matching screen chosen by game type. Each
 * handled action sends a success result before onCall returns false, which CC takes as no result
 * to wait for.
 */
package com.jaldatix.android.component_play

import com.jaldatix.android.component_play.ui.game.GameMatchingActivity
import com.jaldatix.android.component_play.ui.game.GameMatchingMultiActivity
import com.jaldatix.android.component_play.ui.game.SoulMatchActivity
import com.jaldatix.android.component_play.ui.home.HomePlayFragment
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent

class PlayComponentImpl:IComponent {


    override fun getName(): String {
        return "component_name_play"
    }

    override fun onCall(cc: CC):Boolean {
        when(cc.actionName){
            "action_play_fragment"->{
                CC.sendCCResult(cc.callId,CCResult.success("key_play_fragment",HomePlayFragment.getInstance()))
            }
            "action_soul_match"->{
                SoulMatchActivity.startActivity(cc.context)
                CC.sendCCResult(cc.callId,CCResult.success())
            }
            "action_game_matching"->{
                // Parameters are read by key. A gameType of "0" opens single matching with the
                // rank picture, and "1" opens multi matching without it. Any other value opens
                // nothing but still reports success.
                val gameId = cc.getParamItem<Int>("key_game_id")
                val gameName = cc.getParamItem<String>("key_game_name")
                val gameType = cc.getParamItem<String>("key_game_type")
                val gameRankPic = cc.getParamItem<String>("key_game_rank_pic")
                //单排匹配就走原来的逻辑
                if (gameType == "0") {
                    GameMatchingActivity.startActivity(cc.context, gameId, gameName,gameType,gameRankPic)
                }else if (gameType == "1") {
                    //多排匹配就走多人匹配页面
                    GameMatchingMultiActivity.startActivity(cc.context,gameId,gameName,gameType)
                }
                CC.sendCCResult(cc.callId,CCResult.success())
            }
        }
        return false
    }
}

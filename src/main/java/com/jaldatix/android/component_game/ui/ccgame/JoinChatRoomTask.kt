/*
 * Runnable that puts the player into the voice chat room named by the current match message and
 * reports the outcome to CCGameManager. If RTVoiceManager is already in that same room, it waits
 * 500 ms and confirms the join. Otherwise it joins the room with the player count. It then either
 * confirms the join or shows a toast and reports the failure.
 */
package com.jaldatix.android.component_game.ui.ccgame

import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.integration.rtvoice.RTVoiceManager
import com.jaldatix.android.component_game.ccgame.CCGameManager

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

internal class JoinChatRoomTask(
    private val outer: CCGameCallbackHandler, private val playerNum: Int
) : Runnable {

    override fun run() {
        // With no chat room id, nothing runs, and the game gets neither a confirmation nor a
        // failure.
        CCGameManager.getInstance().matchGameMessageBean.chatRoomId?.let {
            // Both checks are needed, because being in some room does not help if its id differs
            // from this match's id.
            if (RTVoiceManager.isInRoom() && RTVoiceManager.getNowRoomId() == it) {
                //通知游戏已经成功加入聊天室
                Observable.timer(500, TimeUnit.MILLISECONDS)
                    .compose(SchedulersUtil.applySchedulers())
                    .subscribe(Consumer {
                        // The confirmation runs on whatever schedulers applySchedulers sets, and
                        // any timer error is dropped by the empty error consumer.
                        CCGameManager.getInstance().onSureJoinedChatRoom()
                    }, Consumer { })
            } else {
                // The lambda's first parameter shadows the room id and is never read; only
                // isSuccess decides the outcome.
                RTVoiceManager.voiceInRoom(it, playerNum) { it: String?, isSuccess: Boolean ->
                    if (isSuccess) {
                        //通知游戏已经成功加入聊天室
                        CCGameManager.getInstance().onSureJoinedChatRoom()
                    } else {
                        // On failure the user sees a fixed toast, and the game is told the join
                        // failed, so it does not wait for a confirmation.
                        outer.activity.toast("连麦失败")
                        CCGameManager.getInstance().joinChatRoomFailed()
                    }
                }
            }
        }
    }
}

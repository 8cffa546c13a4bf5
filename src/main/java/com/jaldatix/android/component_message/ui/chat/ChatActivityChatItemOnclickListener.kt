/*
 * Routes taps on chat list items to the activity's view model and modules: game download, invite,
 * refuse, accept and prompt clicks. Download and accept first add the game alias and its progress
 * view to the activity's gameDownloadMap. The invite or accept request then goes out only when
 * GameModule.checkGameHasDownload returns true. A missing target id becomes -1 and a missing tag
 * becomes an empty string.
 */
package com.jaldatix.android.component_message.ui.chat

import android.widget.FrameLayout

import com.jaldatix.android.commonlibrary.bean.message.MessageGameBean
import com.jaldatix.android.commonlibrary.cc.GameModule
import com.jaldatix.android.commonlibrary.cc.SquareModule
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.MissionUtils
import com.jaldatix.android.commonlibrary.view.RoundProgressView
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.ui.chat.adapter.ChatAdapter
import com.jaldatix.android.component_message.ui.message.bean.ChatPromptMessage
import com.jaldatix.android.component_message.ui.message.bean.GameMessage

class ChatActivityChatItemOnclickListener(private val chatActivity: ChatActivity) : ChatAdapter.ChatItemOnclickListener {

    override fun downGame(messageGameBean: MessageGameBean, view: RoundProgressView?) {
        // A null alias or view throws here, before anything is added. A null download value throws
        // on the next line, after the entry has already been added.
        chatActivity.gameDownloadMap.add(UpdateProgressBean(messageGameBean.alias!!, view!!))
        if (GameModule.checkGameHasDownload(chatActivity.mContext, messageGameBean.alias!!, messageGameBean.download!!)) {
            chatActivity.chatViewModel.getGameInviteMsgBody(ChatActivity.targetId?.toLong()
                    ?: -1, messageGameBean.gameId, chatActivity.matchType)
        }
    }

    override fun onRefuse(gameMessage: GameMessage) {
        chatActivity.chatViewModel.rejectGameInvite(gameMessage.gameInviteMsgBodyBean?.uniqueTag ?: "")
    }

    override fun onInviting(gameMessage: GameMessage) {
        chatActivity.chatViewModel.getGameInviteMsgBody(ChatActivity.targetId?.toLong()
                ?: -1, gameMessage.gameInviteMsgBodyBean.gameId, chatActivity.matchType)
    }

    override fun onAccept(gameMessage: GameMessage, roundProgressView: RoundProgressView) {
        // An invite with no download value is accepted at once. It skips both the download check
        // and the audio permission prompt that the other branch requires.
        if (gameMessage.gameInviteMsgBodyBean.download == null) {
            chatActivity.chatViewModel.acceptGameInvite(gameMessage.gameInviteMsgBodyBean?.uniqueTag ?: "")
        } else {
            chatActivity.gameDownloadMap.add(UpdateProgressBean(gameMessage.gameInviteMsgBodyBean?.alias ?: "", roundProgressView))
            if (GameModule.checkGameHasDownload(chatActivity.mContext, gameMessage.gameInviteMsgBodyBean?.alias
                            ?: "", gameMessage.gameInviteMsgBodyBean?.download ?: "")) {
                chatActivity.checkAudioPermission {
                    chatActivity.chatViewModel.acceptGameInvite(gameMessage.gameInviteMsgBodyBean?.uniqueTag ?: "")
                }
            }
        }

    }

    /**
     * The prompt's own type picks the action, and the type parameter is passed only to the mission
     * popup. The checks are separate ifs, but a message has a single type, so at most one of them
     * runs.
     */
    override fun onItemClick(shareMapBean: ChatPromptMessage, type: Int) {
        //单击聊天信息
        if (shareMapBean.type == 2) {
            chatActivity.chatViewModel.create(ChatActivity.targetId?.toLong() ?: -1)
        }
        if (shareMapBean.type == 3) {
            // Mission data is reset before the popup is attached to the chat's parent frame. The
            // cast throws if the activity is not a CommActivity.
            MissionUtils.resetData()
            MissionUtils.showMissionPopup(chatActivity as CommActivity, chatActivity.missionViewModel, type, chatActivity.findViewById<FrameLayout>(R.id.fl_message_chat_parentView))
        }
        if (shareMapBean.type == 1) {
            SquareModule.startHeartBeatActivity(chatActivity.mContext)
        }
    }
}

/*
 * Dispatches incoming IM messages for the open chat on the UI thread, choosing a branch by object
 * name. Messages from other targets are ignored, and matching ones first clear the unread count.
 * Game status, game preparation, in-room and in-audio-room messages each update the activity and
 * return early. Any other message falls through to updateTimerDate.
 */
package com.jaldatix.android.component_message.ui.chat

import com.jaldatix.android.baselibrary.widget.toast.AimyToastUtils
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.component_message.ui.message.bean.ChatGameStatusMessageTemp
import com.jaldatix.android.component_message.ui.message.bean.PrepareGameMessage
import com.jaldatix.android.component_message.ui.message.bean.WhetherInAudioRoomMessage
import com.jaldatix.android.component_message.ui.message.bean.WhetherInRoomMessage
import com.jaldatix.android.component_message.utils.IReceiveMessageListener

import io.rong.imlib.model.Message

class ChatActivityReceiveMessageListener(private val chatActivity: ChatActivity) : IReceiveMessageListener {
    override fun onReceived(message: Message?) {
        chatActivity.runOnUiThread {
            // A null message throws here, inside the posted block rather than in the caller, so
            // the later elvis return never sees null.
            if (message!!.targetId == ChatActivity.targetId) {
                chatActivity.clearUnreadCount()
                (message?:return@runOnUiThread).apply {
                    if (objectName == "MD:ChatGameStatusMessageTemp") {
                        val chatGameStatusMessageTemp = (content as ChatGameStatusMessageTemp)
                        val gameInviteMsgBodyBean = chatGameStatusMessageTemp.gameInviteMsgBodyBean
                        chatActivity.updateGameStatus(gameInviteMsgBodyBean.uniqueTag, gameInviteMsgBodyBean.status)
                        // Every status change updates the stored item, and status 1 also opens the
                        // game.
                        if (gameInviteMsgBodyBean.status == 1) {
                            chatActivity.openGame(gameInviteMsgBodyBean)
                        }
                        return@runOnUiThread
                    }
                    if (objectName == "MD:PrepareGameMessage") {
                        (content as PrepareGameMessage).apply {
                            if (type == 0) {
                                // Type 0 records the invite's unique tag on the activity whether
                                // or not a dialog is showing.
                                chatActivity.uniqueTag = uniqueTag
                            }
                            try {
                                // The block returns when there is no dialog fragment or its dialog
                                // is null, so only an existing dialog reaches the checks below.
                                val isShowing = chatActivity.battleDialogFragment?.let {
                                    it.dialog?.isShowing
                                } ?: return@runOnUiThread
                                // Only a visible dialog is updated. Type 2 also starts the
                                // countdown before the UI refresh.
                                if (isShowing) {
                                    if (type == 2) {
                                        chatActivity.startCountDown()
                                    }
                                    chatActivity.battleDialogFragment?.updateUi(this)
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        return@runOnUiThread
                    }
                    if (objectName == "MD:WhetherInRoomMessage") {
                        (content as WhetherInRoomMessage).apply {
                            // Method 1 handles a reply. With inChatRoom 0 it stops the animation
                            // and the chat timer and shows a toast. Otherwise it stops the timer
                            // and either toggles audio, when addVoiceInRoom is set, or calls
                            // sendVoiceWith(true).
                            if (method == 1) {
                                if (inChatRoom == 0) {
                                    chatActivity.stopAnimation()
                                    chatActivity.stopChatTimer()
                                    AimyToastUtils.showCenterToast(chatActivity.mContext, "Ta不在对话中")
                                } else {
                                    chatActivity.stopChatTimer()
                                    if (chatActivity.addVoiceInRoom) {
                                        chatActivity.stopAnimation()
                                        chatActivity.isAudioStarAndStop(chatActivity.isAudio)
                                    } else {
                                        chatActivity.sendVoiceWith(true)
                                    }
                                }
                            } else {
                                // Any other method is answered by changing the received content in
                                // place into a method 1, inChatRoom 1 message from the current
                                // user and passing that same object to sendMessage. isChatMessage
                                // is set to 1 first.
                                chatActivity.isChatMessage = 1
                                method = 1
                                inChatRoom = 1
                                senderUserId = UserManager.getInstance().userID.toString() + ""
                                chatActivity.sendMessage(this, null)
                            }
                        }

                        return@runOnUiThread
                    }
                    if (objectName == "MD:WhetherInAudioRoomMessage") {
                        (content as WhetherInAudioRoomMessage).run {
                            // Method 0 is answered with a method 1 message carrying this side's
                            // voice state: addVoiceInRoom and isAudio as 1 or 0, plus voiceRoomId.
                            // The mic is then set from enableMic. Method 2 always opens the mic,
                            // and methods outside 0 to 3 do nothing.
                            if (method == 0) {
                                chatActivity.sendWhetherInAudioRoomMessage(msgId, 1, if (chatActivity.addVoiceInRoom) 1 else 0, chatActivity.voiceRoomId, if (chatActivity.isAudio) 1 else 0)
                                chatActivity.openAndClose(enableMic == 1)
                            } else if (method == 1) {
                                chatActivity.openAndClose(enableMic == 1)
                            } else if (method == 2) {
                                chatActivity.openAndClose(true)
                            } else if (method == 3) {
                                chatActivity.openAndClose(enableMic == 1)
                            }
                        }
                        return@runOnUiThread
                    }
                    // Every message not matched above reaches this call, including unrecognised
                    // object names.
                    chatActivity.updateTimerDate(this)
                }
            }
        }
    }

}

/*
 * Bridges game-engine callbacks to CCGameActivity. Every method posts its work to the activity's
 * UI thread, either as an inline lambda or as a task object built from this handler or from the
 * call's arguments. A match runs through onGamePrepared, which starts the game, then onGameStart,
 * which records the start time, marks the activity and GameGlobal as gaming, and hides the loading
 * layout. It ends in onGameGG, which clears that state and routes the result. The activity's flags
 * (isGaming, hallIsReady, isStartGameFailed) and CCGameManager's matchGameMessageBean are shared
 * state that these callbacks read and write.
 */
package com.jaldatix.android.component_game.ui.ccgame

import android.widget.ImageView
import android.widget.RelativeLayout
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.bean.game.GameResult
import com.jaldatix.android.commonlibrary.cc.MessageModule
import com.jaldatix.android.commonlibrary.global.GameGlobal
import com.jaldatix.android.commonlibrary.global.GameResultGlobal
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.rtvoice.RTVoiceManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.utils.GsonUtil
import com.jaldatix.android.component_game.R
import com.jaldatix.android.component_game.ccgame.CCGameCallback
import com.jaldatix.android.component_game.ccgame.CCGameManager
import com.blankj.utilcode.util.LogUtils

/**
 * The activity property overrides an interface property, and that is how the task objects built
 * with this handler reach the activity.
 */
class CCGameCallbackImpl(override val activity: CCGameActivity) : CCGameCallback, CCGameCallbackHandler {
    //请求比赛信息
    override fun requestMatchDataWithMatchId(matchId: String) {
        activity.runOnUiThread {
            activity.ccGameViewModel.getGameRecord(matchId)
        }
    }

    override fun setMicVolume(volume: Int) {
        activity.runOnUiThread {
            // Clamps the requested volume to 0..200 before passing it on, so -5 becomes 0 and 250
            // becomes 200.
            var value = volume
            if (value < 0) {
                value = 0
            }
            if (value > 200) {
                value = 200
            }
            RTVoiceManager.setRecordVolume(value)
        }
    }

    override fun closeInputLayout() {
        activity.runOnUiThread(CloseInputLayoutTask(this))
    }

    override fun openInputLayout(isForbiddenWrap: Boolean, maxLen: Int) {
        activity.runOnUiThread {
            activity.showInputFragment(isForbiddenWrap, maxLen)
        }
    }

    override fun buyGamePropertyWithInfo(propInfo: String) {
        activity.runOnUiThread(BuyGamePropertyTask(this, propInfo))
    }

    override fun getBroadCastMessage(json: String) {
        activity.runOnUiThread(BroadcastMessageTask(this, json))
    }

    override fun joinRoomFailed() {
        activity.runOnUiThread(JoinRoomFailedTask(this))
    }

    override fun showToast(msg: String) {
        activity.runOnUiThread {
            activity.toast(msg)
        }
    }

    override fun changeMicrophoneState(isOpen: Boolean) {
        activity.runOnUiThread(ChangeMicrophoneStateTask(isOpen))
    }

    override fun changeVoiceState(isOpen: Boolean) {
        activity.runOnUiThread(ChangeVoiceStateTask(isOpen))
    }

    override fun exitRTVoiceRoom() {
        activity.runOnUiThread(ExitRtVoiceRoomTask)
    }

    override fun joinChatRoom(roomId: String, playerNum: Int) {
        activity.runOnUiThread(JoinChatRoomTask(this, playerNum))
    }

    override fun onBack() {
        activity.runOnUiThread(OnBackTask(this))
    }

    override fun onGameNeedUpdate() {
        activity.runOnUiThread {
            LogUtils.d("CCGameActivity 游戏有更新")
        }
    }

    override fun onGameUpdateProgress(percent: Float) {
        activity.runOnUiThread {
            LogUtils.d("CCGameActivity 游戏更新$percent")
        }
    }

    override fun onGameUpdateFailed() {
        activity.runOnUiThread {
            LogUtils.e("CCGameActivity 游戏更新失败")
            activity.toast("游戏更新失败")
            // A failed update flags the start as failed on the activity and shows the back image
            // view.
            activity.isStartGameFailed = true
            activity.findViewById<ImageView>(R.id.iv_back).show()
        }
    }

    override fun onGamePrepared() {
        activity.runOnUiThread {
            LogUtils.d("CCGameActivity onGamePrepared")
            // The game is started as soon as the engine reports it prepared.
            CCGameManager.getInstance().startGame()
        }
    }

    override fun onGameEnable() {
        activity.runOnUiThread(OnGameEnableTask(this))
    }

    override fun onHallEnable() {
        activity.runOnUiThread {
            // Marks the hall ready, but the game folder is switched only while no match is
            // running, so a hall signal during play leaves the folder alone.
            activity.hallIsReady = true
            if (!activity.isGaming) {
                CCGameManager.getInstance().changeGameFolder()
            }
        }
    }

    override fun onGameGG(result: String?) {
        activity.runOnUiThread {
            GameGlobal.setIsGaming(false)
            activity.isGaming = false
            activity.ccGameViewModel.stopGetGameRecord()
            //是否开启实时语音
            var isRealTimeVoice = false
            //是否打开录音
            val isRecording = RTVoiceManager.isRecording()
            //是否打开播放
            val isPlaying = RTVoiceManager.isPlaying()
            // Real-time voice counts as on only when the user is in a voice room with both
            // recording and playback active. This flag is read before any room exit and is copied
            // into the result below.
            if (RTVoiceManager.isInRoom() && isRecording && isPlaying) {
                isRealTimeVoice = true
            }
            // A null or blank result means there is nothing to show, so the match bean is dropped,
            // the voice room is left and the activity returns to its back target.
            if (result.isNullOrBlank()) {
                CCGameManager.getInstance().matchGameMessageBean = null
                //游戏结束，退出语音聊天房
                RTVoiceManager.exitRoom()
                activity.gotoBackActivity()
            } else {
                val resultBean =
                    GsonUtil.gsonToBean(result, GameResult::class.java)
                if (resultBean != null) {
                    // Codes -3 and -2 end the activity without storing the result or opening a
                    // chat.
                    when (resultBean.result) {
                        -3, -2 -> {
                            //游戏结束，退出语音聊天房
                            RTVoiceManager.exitRoom()
                            activity.exit()
                        }
                        else -> {
                            // The voice states were captured before any room exit, so the result
                            // records what was active when the game ended.
                            resultBean.isAutoJoinChatRoom = isRealTimeVoice
                            resultBean.isAudioOpened = isPlaying
                            resultBean.isMicrophoneOpened = isRecording
                            LogUtils.d("a 游戏结束 isInRoom = ${RTVoiceManager.isInRoom()} ;isRecording = ${RTVoiceManager.isRecording()} ;isPlaying = ${RTVoiceManager.isPlaying()} ;isPlayerPlaying = ${resultBean.isPlayerAudioOpened} ;isPlayerRecording = ${resultBean.isPlayerMicrophoneOpened}")
                            // The voice room is kept only if the local audio and microphone and
                            // the player's audio and microphone are all open. For example, a
                            // closed local microphone makes the whole check false and the room is
                            // left.
                            if (!(resultBean.isAudioOpened && resultBean.isMicrophoneOpened
                                        && resultBean.isPlayerAudioOpened && resultBean.isPlayerMicrophoneOpened)
                            ) {
                                RTVoiceManager.exitRoom()
                            }
                            GameResultGlobal.setValue(resultBean)
                            CCGameManager.getInstance().matchGameMessageBean?.let {
                                // Chooses the chat partner: the first user, or the second one when
                                // the first is the current user and the list holds at least two
                                // entries. So [me, 42] and [42, me] both give 42.
                                var id = if (it.userDtos?.isNullOrEmpty() == false) {
                                    it.userDtos?.get(0)?.userId
                                } else {
                                    null as Long?
                                }
                                if (id == UserManager.getInstance().userID) {
                                    if (it.userDtos?.size ?: 0 > 1) {
                                        id = it.userDtos?.get(1)?.userId
                                    }
                                }
                                // No chat is opened when the user list is empty or the chosen
                                // entry has no user id.
                                if(id !=null ) {
                                    MessageModule.startMessageChatActivity(
                                        activity,
                                        id,
                                        resultBean,
                                        it,
                                        StatisticsLogConstant.ChatFrom.GameGG
                                    )
                                }
                            }
                        }
                    }
                }
                // Cleared here whether or not the JSON parsed, so a later showUserInfo finds no
                // match bean.
                CCGameManager.getInstance().matchGameMessageBean = null
            }
        }
    }

    override fun onGameStart() {
        activity.runOnUiThread {
            LogUtils.d("CCGameActivity 游戏开始")
            // The start time and both gaming flags are set before the loading layout is hidden;
            // onGameGG resets the flags.
            activity.gameStartTime = System.currentTimeMillis()
            activity.isGaming = true
            GameGlobal.setIsGaming(true)
            activity.findViewById<RelativeLayout>(R.id.game_rl_loading).gone()
        }
    }

    /**
     * The dialog needs a stored match bean with a gameTypeKey, and userId is converted with
     * toLong, so it must be a decimal number.
     */
    override fun showUserInfo(userId: String) {
        activity.runOnUiThread {
            LogUtils.d("CCGameActivity 用户信息弹窗userId = $userId")
            CCGameManager.getInstance().matchGameMessageBean?.let {
                it.gameTypeKey?.let { it1 ->
                    activity.showUserInfoFragment(userId.toLong(), it1)
                }
            }
        }
    }
}

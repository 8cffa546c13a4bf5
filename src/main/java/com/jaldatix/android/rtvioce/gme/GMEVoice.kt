/*
 * Implements IRTVoice on the TMG voice SDK. initVoice stores the credentials and initialises an
 * ITMGContext with the delegate below. joinRoom leaves any current room, starts a 300 ms Poll loop
 * and calls EnterRoom. Results arrive only through the delegate: on entry it sets inRoom and turns
 * on capture and send with mic volume 0, and after a failed entry it retries 400 ms later by
 * reinitialising the context. The exit handler reports the room that exitRoom recorded, and it
 * clears roomId and polling only when no newer room has been set. initVoice must run first,
 * because every mTMGContext call is skipped while the context is null.
 */
package com.jaldatix.android.rtvioce.gme

import android.content.Context
import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.rtvioce.IRTVRoomCallBack
import com.jaldatix.android.rtvioce.IRTVoice
import com.blankj.utilcode.util.LogUtils
import com.tencent.TMG.ITMGContext
import com.tencent.TMG.TMGContext
import com.tencent.av.sig.AuthBuffer
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class GMEVoice : IRTVoice {

    var mTMGContext: ITMGContext? = null
    var appId: String? = null
    var key: String? = null
    var userId: String? = null

    //是否已经加入房间
    var inRoom: Boolean = false

    private var roomId: String? = null

    /**
     * Set by exitRoom so the exit event can name the room being left even after joinRoom has
     * replaced roomId.
     */
    private var exitingRoomId: String? = null

    var pollDisposable: Disposable? = null

    var roomCallBack : IRTVRoomCallBack? = null

    /**
     * 加入房间失败次数
     */
    private var joinRoomFailedTime: Int = 0

    /**
     * 设置加入房间失败最大次数
     */
    private var joinRoomFailedMaxTime = 3

    /**
     * Replaced on each joinRoom. It is invoked with true on entry, or with false once failures
     * exceed joinRoomFailedMaxTime or the retry timer errors.
     */
    private var joinRoomCallback: ((success: Boolean, msg: String?) -> Unit)? = null

    /**
     * 加入房间失败，重试disposable
     */
    private var joinRoomRetryDisposable: Disposable? = null

    /**
     * Handles only the enter-room and exit-room events and ignores every other type.
     */
    var delegate: ITMGContext.ITMGDelegate? = GMEDelegate { type, data ->
        if (type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM) {
            // A missing "result" extra defaults to -1, so it counts as a failure.
            val code = data.getIntExtra("result", -1)
            if (code == 0) {
                LogUtils.d("GMEVoice 加入房间成功")
                inRoom = true
                mTMGContext?.GetAudioCtrl()?.EnableAudioCaptureDevice(true)
                mTMGContext?.GetAudioCtrl()?.EnableAudioSend(true)
                // Entry leaves the mic muted by volume, so isRecording stays false until
                // enableRecord(true) is called.
                setRecordVolume(0)
                joinRoomCallback?.invoke(true, null)
                roomId?.let {
                    roomCallBack?.onJoinRoom(it)
                }
            } else {
                val errorInfo = data.getStringExtra("error_info")
                joinRoomFailedTime++
                LogUtils.e("GMEVoice 加入房间失败 失败次数=${joinRoomFailedTime} code=$code msg=$errorInfo")
                // With a maximum of 3, failures 1 to 3 each schedule a retry, and failure 4
                // reports false with the code, error info, appId and userId.
                if (joinRoomFailedTime > joinRoomFailedMaxTime) {
                    joinRoomCallback?.invoke(
                        false,
                        "ErrorCode:${code} ; Error_info:${data.getStringExtra("error_info")} ; appId:${appId} ; userId:${userId}"
                    )
                } else {
                    // Only the latest retry disposable is kept; stopRetryJoinRoom cancels it.
                    joinRoomRetryDisposable = Observable.timer(400, TimeUnit.MILLISECONDS)
                        .compose(SchedulersUtil.applySchedulers())
                        .subscribe({
                            // The context is uninitialised before initGME fetches it again, resets
                            // the delegate and calls Init, and only then does EnterRoom run again
                            // with a new auth buffer.
                            mTMGContext?.Uninit()
                            val tempAppId = appId
                            val tempKey = key
                            val tempUserId = userId
                            if (tempAppId != null && tempKey != null && tempUserId != null) {
                                initGME(BaseApplication.INSTANCE)
                                val authBuffer =
                                    AuthBuffer.getInstance().genAuthBuffer(tempAppId.toInt(), roomId, tempUserId, tempKey)
                                mTMGContext?.EnterRoom(roomId, 1, authBuffer)
                            }
                        }, {
                            joinRoomCallback?.invoke(false, "Join room retry exception")
                        })
                }
            }
        } else if (type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM) {
            LogUtils.d("GMEVoice 离开房间")
            // If the exit did not come through exitRoom, the current roomId is used instead.
            val exitedRoomId = exitingRoomId ?: roomId
            exitingRoomId = null
            exitedRoomId?.let {
                roomCallBack?.onExitRoom(it)
            }
            // Listeners are given the room being left first. roomId and polling are cleared only when
            // that room is still the current one, not when joinRoom has already set a new one.
            inRoom = false
            if (exitedRoomId == roomId) {
                roomId = null
                stopPoll()
            }
        }
    }


    /**
     * The stored credentials are also used later by joinRoom and by the retry path.
     */
    override fun initVoice(context: Context, appId: String, key: String, userId: String) {
        this.appId = appId
        this.key = key
        this.userId = userId
        initGME(context)
    }

    /**
     * 设置GMEDelegate、初始化GME引擎操作
     */
    private fun initGME(context: Context) {
        val tempAppId = appId
        val tempKey = key
        val tempUserId = userId
        // If any credential is null, nothing is initialised and mTMGContext keeps its previous
        // value.
        if (tempAppId != null && tempKey != null && tempUserId != null) {
            mTMGContext = TMGContext.GetInstance(context)
            mTMGContext?.SetTMGDelegate(delegate)
            mTMGContext?.Init(tempAppId, tempUserId)
            LogUtils.d("GMEVoice initVoice")
        }
    }

    /**
     * Order matters: a pending retry is cancelled first, then the old room is left while roomId
     * still names it. Polling is started next so SDK callbacks fire, and the failure count is
     * reset. The callback and roomId are stored before EnterRoom, because the enter event reads
     * both.
     */
    override fun joinRoom(roomId: String, userNum: Int, successCallBack: (success: Boolean, msg: String?) -> Unit) {
        LogUtils.d("GMEVoice joinRoom roomId =" + roomId)
        stopRetryJoinRoom()
        exitRoom()
        startPoll()
        joinRoomFailedTime = 0
        joinRoomCallback = successCallBack
        this.roomId = roomId
        mTMGContext?.SetRecvMixStreamCount(userNum)
        val tempAppId = appId
        val tempKey = key
        val tempUserId = userId
        if (tempAppId != null && tempKey != null && tempUserId != null) {
            // appId must be a decimal integer string, since toInt throws otherwise.
            val authBuffer = AuthBuffer.getInstance().genAuthBuffer(tempAppId.toInt(), roomId, tempUserId, tempKey)
            mTMGContext?.EnterRoom(roomId, 2, authBuffer)
        }
    }

    /**
     * Playback and receive are turned off before ExitRoom. inRoom changes only when the exit event
     * arrives.
     */
    override fun exitRoom() {
        LogUtils.d("GMEVoice exitRoom")
        mTMGContext?.GetAudioCtrl()?.EnableAudioPlayDevice(false)
        mTMGContext?.GetAudioCtrl()?.EnableAudioRecv(false)
        exitingRoomId = roomId
        mTMGContext?.ExitRoom()
    }

    private fun startPoll() {
        stopPoll()
        // Poll() runs every 300 ms until stopPoll or the exit-room event.
        pollDisposable = Observable.interval(300, TimeUnit.MILLISECONDS)
            .compose(SchedulersUtil.applySchedulers())
            .subscribe({
                //调用 Poll() 方法驱动 SDK 运行，不然无法触发回调
                mTMGContext?.Poll()
            }, {
                LogUtils.e("GMEVoice 轮询异常")
            })
    }

    private fun stopPoll() {
        pollDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Recording is toggled through mic volume (200 or 0), not the capture device. Outside a room
     * the call does nothing.
     */
    override fun enableRecord(isEnable: Boolean) {
        LogUtils.d("GMEVoice enableRecord inRoom=$inRoom isEnable=$isEnable")
        if (inRoom) {
            if (isEnable) {
                setRecordVolume(200)
            } else {
                setRecordVolume(0)
            }
        }
    }

    override fun enablePlay(isEnable: Boolean) {
        LogUtils.d("GMEVoice enablePlay inRoom=$inRoom isEnable=$isEnable")
        if (inRoom) {
            mTMGContext?.GetAudioCtrl()?.EnableAudioPlayDevice(isEnable)
            mTMGContext?.GetAudioCtrl()?.EnableAudioRecv(isEnable)
        }
    }

    /**
     * Returns true only when in a room, the capture device is enabled and the mic volume is not 0.
     */
    override fun isRecording(): Boolean {
        var isRecording = false
        if (inRoom) {
            isRecording = mTMGContext?.GetAudioCtrl()?.IsAudioCaptureDeviceEnabled() ?: false
            if (isRecording) {
                isRecording = mTMGContext?.GetAudioCtrl()?.GetMicVolume() != 0
            }
        }
        return isRecording
    }

    override fun isPlaying(): Boolean {
        var isPlaying = false
        if (inRoom) {
            isPlaying = mTMGContext?.GetAudioCtrl()?.IsAudioPlayDeviceEnabled() ?: false
        }
        return isPlaying
    }


    override fun isInRoom(): Boolean {
        return inRoom
    }

    /**
     * Cancels only the pending 400 ms retry timer; an EnterRoom that was already issued is not
     * undone.
     */
    override fun stopRetryJoinRoom() {
        joinRoomRetryDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun destroy() {
        // The room is left and polling stopped before Uninit.
        exitRoom()
        stopPoll()
        mTMGContext?.Uninit()
    }

    override fun setRecordVolume(volume: Int) {
        mTMGContext?.GetAudioCtrl()?.SetMicVolume(volume)
    }

    override fun setPlayVolume(volume: Int) {
        mTMGContext?.GetAudioCtrl()?.SetSpeakerVolume(volume)
    }

    override fun setRTVRoomCallBack(callBack: IRTVRoomCallBack) {
        roomCallBack = callBack
    }

    /**
     * Returns null before any join and after the exit event for the current room.
     */
    override fun getNowRoomId(): String? {
        return roomId
    }
}

/*
 * Wraps the AimyRTVoice voice-room SDK in one app-wide singleton. `init` registers a room callback
 * that republishes join and exit events through `RTVRoomChangeGlobal`. `voiceWith` asks
 * `MessageRepository` for the room id shared with another user, then hands it to `voiceInRoom`.
 * `voiceInRoom` leaves any other room, checks microphone permission and joins. The remaining
 * methods pass recording, playback, volume and lifecycle calls straight to the SDK.
 */
package com.jaldatix.android.commonlibrary.integration.rtvoice

import android.content.Context
import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.global.RTVRoomChangeGlobal
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.repository.MessageRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MessageRemoteDataSource
import com.jaldatix.android.commonlibrary.utils.BuglyUtils
import com.jaldatix.android.commonlibrary.utils.PermissionUtils
import com.jaldatix.android.rtvioce.AimyRTVoice
import com.jaldatix.android.rtvioce.IRTVRoomCallBack
import com.blankj.utilcode.util.LogUtils
import io.reactivex.disposables.Disposable
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

object RTVoiceManager: KodeinAware{
    /**
     * Extends the application container with singleton bindings for the remote message source and
     * repository; being lazy, it is built on first access.
     */
    override val kodein: Kodein by Kodein.lazy {
        extend(BaseApplication.INSTANCE.kodein)
        bind<MessageRemoteDataSource>() with singleton { MessageRemoteDataSource(instance()) }
        bind<MessageRepository>() with singleton { MessageRepository(instance()) }
    }

    /**
     * Resolved lazily from the container above on first use.
     */
    private val messageRepository by instance<MessageRepository>()

    /**
     * Holds the pending room-id request so that a newer request can cancel it.
     */
    private var getRoomIdDisposable: Disposable? = null

    fun init(context: Context){
        // Voice is initialised only when a user ID is known (and again on each join, for a user who
        // signed in later); the room callback below is registered either way.
        initVoice(context)
        // Join events publish a bean with true and exit events one with false, each carrying the
        // room id.
        AimyRTVoice.setRTVRoomCallBack(object : IRTVRoomCallBack {
            override fun onJoinRoom(roomId: String) {
                RTVRoomChangeGlobal.setValue(RTVRoomChangeGlobal.RTVRoomChangeBean(true,roomId))
            }

            override fun onExitRoom(roomId: String) {
                RTVRoomChangeGlobal.setValue(RTVRoomChangeGlobal.RTVRoomChangeBean(false,roomId))
            }

        })
    }

    /** The GME app id and key come from the settings jaldatix.gme.appid and jaldatix.gme.key. */
    private fun initVoice(context: Context) {
        // With no user ID the SDK is left uninitialised.
        UserManager.getInstance().userID?.let {
            // A missing system property falls back to the literal default.
            AimyRTVoice.initVoice(context, System.getProperty("jaldatix.gme.appid") ?: "YOUR_GME_APP_ID",
                    System.getProperty("jaldatix.gme.key") ?: "YOUR_GME_APP_KEY", it.toString())
        }
    }

    fun voiceWith(userId:Long,callback: (roomId:String?,success: Boolean) -> Unit){
        getRoomId(userId,callback)
    }

    private fun getRoomId(userId:Long,callback: (roomId:String?,success: Boolean) -> Unit){
        // Cancelling the earlier request stops a late response from joining a room after a newer
        // request was made.
        getRoomIdDisposable?.apply {
            if(!isDisposed){
                dispose()
            }
        }
        // A null result leaves the callback uninvoked, while a request error reports (null,
        // false).
        getRoomIdDisposable = messageRepository.getGMERoomId(userId).subscribe({
            it?.let {
                voiceInRoom(roomId = it.roomId!!,callback = callback)
            }
        },{
            callback.invoke(null, false)
        })
    }

    /**
     * `userNum` goes unchanged to `joinRoom`; the callback receives the room id and the join
     * result, or null and false without permission.
     */
    fun voiceInRoom(roomId: String, userNum: Int = 2, callback: ((roomId: String?, success: Boolean) -> Unit)? = null){
        LogUtils.d("RTVoiceManager voiceInRoom roomId = $roomId")
        if(isInRoom()){
            // Example: while in room "a", a call for "a" reports ("a", true) at once; a call for
            // "b" first exits "a" and then joins "b".
            if(roomId == getNowRoomId()){
                LogUtils.d("RTVoiceManager voiceInRoom 已经在房间中 roomId = $roomId")
                callback?.invoke(roomId,true)
                return
            }
            exitRoom()
        }
        if(PermissionUtils.hasRecordPermission()){
            initVoice(BaseApplication.INSTANCE)
            AimyRTVoice.joinRoom(roomId,userNum){ isSuccess, message ->
                if(isSuccess){
                    LogUtils.d("RTVoiceManager voiceInRoom roomId = $roomId 加入语音房间成功")
                }else{
                    LogUtils.d("RTVoiceManager voiceInRoom roomId = $roomId 加入语音房间失败 message = $message")
                    // Failures go to `BuglyUtils` with the SDK's message, and the callback
                    // receives the result either way.
                    BuglyUtils.reportRTVFail(message)
                }
                callback?.invoke(roomId,isSuccess)
            }
        }else {
            // No join is attempted here; the callback fires before the toast is shown.
            callback?.invoke(null,false)
            BaseApplication.INSTANCE.toast("缺少麦克风权限")
        }
    }

    fun exitRoom(){
        AimyRTVoice.exitRoom()
        LogUtils.d("RTVoiceManager exitRoom 退出语音房间")
    }

    fun stopRecord(){
        AimyRTVoice.enableRecord(false)
        LogUtils.d("RTVoiceManager stopRecord 关闭麦克风")
    }
    fun startRecord(){
        AimyRTVoice.enableRecord(true)
        LogUtils.d("RTVoiceManager startRecord 开启麦克风")
    }

    fun stopPlay(){
        AimyRTVoice.enablePlay(false)
        LogUtils.d("RTVoiceManager startRecord 关闭声音播放")
    }
    fun startPlay(){
        AimyRTVoice.enablePlay(true)
        LogUtils.d("RTVoiceManager startRecord 开启声音播放")
    }

    /**
     * These state queries read the SDK's current state directly and keep no copy here.
     */
    fun isRecording():Boolean = AimyRTVoice.isRecording()
    fun isPlaying():Boolean = AimyRTVoice.isPlaying()
    fun isInRoom(): Boolean = AimyRTVoice.isInRoom()
    fun getNowRoomId():String? = AimyRTVoice.getNowRoomId()

    fun destroy(){
        AimyRTVoice.destroy()
        LogUtils.d("RTVoiceManager destroy")

    }

    /**
     * Volume values pass through unchanged, so their valid range is whatever the SDK accepts.
     */
    fun setRecordVolume(volume: Int) = AimyRTVoice.setRecordVolume(volume)
    fun setPlayVolume(volume: Int) = AimyRTVoice.setPlayVolume(volume)

    /**
     * Delegates to the SDK to stop retrying a room join.
     */
    fun stopRetryJoinRoom() = AimyRTVoice.stopRetryJoinRoom()
}

/*
 * A singleton that forwards each voice call to the IRTVoice in mIRTVoice, which starts out as a
 * GMEVoice. When mIRTVoice is null, each call does nothing, the boolean queries return false and
 * getNowRoomId returns null.
 */
package com.jaldatix.android.rtvioce

import android.content.Context
import com.jaldatix.android.rtvioce.gme.GMEVoice

/**
 * 语音工具类
 */
object AimyRTVoice {

  /**
   * This is public and mutable, so callers can swap the backend or set it to null, and each method
   * reads it anew.
   */
  var mIRTVoice: IRTVoice? = GMEVoice()

  fun initVoice(context: Context, appId: String, key: String, userId: String) {
    mIRTVoice?.initVoice(context, appId, key, userId)
  }

  fun joinRoom(roomId: String, userNum: Int, successCallBack: (Boolean, String?) -> Unit) {
    mIRTVoice?.joinRoom(roomId, userNum, successCallBack)
  }

  fun exitRoom() {
    mIRTVoice?.exitRoom()
  }

  fun enableRecord(isEnable: Boolean) {
    mIRTVoice?.enableRecord(isEnable)
  }

  fun enablePlay(isEnable: Boolean) {
    mIRTVoice?.enablePlay(isEnable)
  }

  fun isRecording(): Boolean {
    return mIRTVoice?.isRecording()?:false
  }

  fun isPlaying(): Boolean {
    return mIRTVoice?.isPlaying()?:false
  }

  fun isInRoom(): Boolean {
    return mIRTVoice?.isInRoom()?: false
  }

  fun destroy() {
    mIRTVoice?.destroy()
  }

  fun setRecordVolume(volume: Int) {
    mIRTVoice?.setRecordVolume(volume)
  }

  fun setPlayVolume(volume: Int) {
    mIRTVoice?.setPlayVolume(volume)
  }

  fun stopRetryJoinRoom() {
    mIRTVoice?.stopRetryJoinRoom()
  }

  fun setRTVRoomCallBack(callBack: IRTVRoomCallBack) {
    mIRTVoice?.setRTVRoomCallBack(callBack)
  }

  fun getNowRoomId(): String? {
    return mIRTVoice?.getNowRoomId()
  }
}

package com.jaldatix.android.rtvioce

import android.content.Context

/**
 * 实时语音
 */
interface IRTVoice {
  //初始化实时语音
  fun initVoice(context: Context, appId: String, key: String, userId: String)
  //加入房间
  fun joinRoom(roomId: String, userNum: Int, successCallBack: (isSuccess: Boolean, roomId: String?) -> Unit)
  //退出房间
  fun exitRoom()
  //开启关闭录音
  fun enableRecord(isEnable: Boolean)
  //开启关闭播放
  fun enablePlay(isEnable: Boolean)
  //是否正在录音
  fun isRecording(): Boolean
  //是否正在播放
  fun isPlaying(): Boolean
  //是否加入房间
  fun isInRoom(): Boolean
  //销毁语音
  fun destroy()
  //设置录制音量
  fun setRecordVolume(volume: Int)
  //设置播放音量
  fun setPlayVolume(volume: Int)
  //取消加入房间重新，即取消加入重新登录房间
  fun stopRetryJoinRoom()
  //回调
  fun setRTVRoomCallBack(callBack: IRTVRoomCallBack)
  //返回进入的房间号
  fun getNowRoomId() : String?
}

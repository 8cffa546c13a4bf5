package com.jaldatix.android.rtvioce

/**
 * 实时语音房间事件回调
 */
interface IRTVRoomCallBack {
  //加入房间
  fun onJoinRoom(roomId: String)
  //退出房间
  fun onExitRoom(roomId: String)
}

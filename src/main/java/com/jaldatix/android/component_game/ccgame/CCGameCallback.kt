/*
 * Declares the events a game-hosting component must handle: loading, update progress and failure,
 * start, result, navigation, text input, microphone and voice state, and chat-room or broadcast
 * traffic. The interface keeps no state and fixes no order of calls, so each implementation must
 * cope with any sequence.
 */
package com.jaldatix.android.component_game.ccgame

public interface CCGameCallback {
    public fun onGamePrepared();
    public fun joinRoomFailed();
    public fun onGameUpdateProgress(percent: Float);
    public fun onGameUpdateFailed();
    public fun onGameStart();
    /**
     * The result may be null, so implementers must handle a missing result.
     */
    public fun onGameGG(result: String?);
    public fun onBack();
    public fun showUserInfo(userId: String);
    public fun requestMatchDataWithMatchId(matchId: String)
    public fun buyGamePropertyWithInfo(propInfo: String);
    public fun joinChatRoom(roomId: String, playerNum: Int);
    public fun getBroadCastMessage(json: String)
    public fun openInputLayout(isForbiddenWrap: Boolean, maxLen: Int)
    public fun closeInputLayout();
    public fun setMicVolume(volume: Int)
    public fun onGameEnable();
    public fun onHallEnable();
    public fun onGameNeedUpdate();
    public fun showToast(msg:String);
    public fun changeMicrophoneState(isOpen: Boolean)
    public fun changeVoiceState(isOpen: Boolean)
    public fun exitRTVoiceRoom()
}

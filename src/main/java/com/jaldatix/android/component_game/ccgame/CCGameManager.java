/*
 * Bridges a Cocos2d-x JavaScript game and the native Android app through one lazily created
 * singleton. The static methods are called from the JS side, log the call and forward it to the
 * CCGameCallback registered by init. If no callback is registered, the call is dropped. The
 * instance methods build JavaScript source text and hand it to evalString, which runs it on the GL
 * thread. The shared match data must be set with setMatchGameMessageBean before changeGameFolder,
 * startGame or the join that onGameEnable triggers; without it they do nothing. The voice flags
 * are read only when that join info is built.
 */
package com.jaldatix.android.component_game.ccgame;

import android.util.Log;

import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean;
import com.jaldatix.android.commonlibrary.bean.message.MessageUserGameBean;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.component_game.bean.GameInfoBean;
import com.jaldatix.android.component_user.utils.city.CityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CCGameManager {

    /**
     * Private, so the holder below is the only place an instance is made.
     */
    private CCGameManager() {

    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the singleton
     * is created lazily without explicit locking.
     */
    private static class SingleInstanceHolder {
        private static final CCGameManager INSTANCE = new CCGameManager();
    }

    public static CCGameManager getInstance() {
        return SingleInstanceHolder.INSTANCE;
    }


    /**
     * Must run before the JS side starts calling in; until then every forwarding method below
     * finds a null callback and does nothing. A later call replaces the earlier callback.
     */
    public static void init(CCGameCallback ccGameCallback) {
        CCGameManager.getInstance().setCCGameCallback(ccGameCallback);
    }

    // js 调用 Java 方法
    public static final String TAG = "JSCALL";
    /**
     * Compile-time constant that guards the extra error-level logging in the first group of bridge
     * methods.
     */
    private static final boolean IS_DEBUG = true;
    /**
     * Null until init; every forwarder checks it, so it is the single switch between handling and
     * ignoring JS calls.
     */
    private CCGameCallback mCCGameCallback;

    //-----------------js调用原生 方法声明---------------
    public static void requestMatchDataWithMatchId(String roomId) {
        // Same pattern as every bridge method here: optional log, then a null-checked pass-through
        // with the arguments unchanged and no validation.
        if (IS_DEBUG)
            Log.e(TAG, "requestMatchDataWithMatchId：" + roomId);
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.requestMatchDataWithMatchId(roomId);
        }
    }

    /**
     * value reaches the callback as given; no range is checked here.
     */
    public static void setMicVolume(int value) {
        if (IS_DEBUG)
            Log.e(TAG, "setMicVolume");
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.setMicVolume(value);
        }
    }

    public static void closeInputLayout() {
        if (IS_DEBUG)
            Log.e(TAG, "closeInputLayout");
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.closeInputLayout();
        }
    }

    /**
     * Both arguments are passed as is; a maxLen of zero or below is not rejected here.
     */
    public static void openInputLayout(boolean isForbiddenWrap, int maxLen) {
        if (IS_DEBUG)
            Log.e(TAG, "openInputLayout isForbiddenWrap = " + isForbiddenWrap + "; maxLen = " + maxLen);
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.openInputLayout(isForbiddenWrap, maxLen);
        }
    }

    /**
     * The property info is logged on its own line, after the method name.
     */
    public static void buyGamePropertyWithInfo(String propInfo) {
        if (IS_DEBUG)
            Log.e(TAG, "buyGamePropertyWithInfo");
        if (IS_DEBUG)
            Log.e(TAG, propInfo);
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.buyGamePropertyWithInfo(propInfo);
        }
    }

    public static void getBroadCastMessage(String json) {
        if (IS_DEBUG)
            Log.e(TAG, "getBroadCastMessage json:" + json);
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.getBroadCastMessage(json);
        }
    }

    /**
     * The timeout reaches the callback as joinRoomFailed, so a timeout and any other join failure
     * look the same to the native side.
     */
    public static void joinRoomTimeOut() {
        if (IS_DEBUG)
            Log.e(TAG, "joinRoomTimeOut");
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.joinRoomFailed();
        }
    }

    public static void showToast(String tips) {
        if (IS_DEBUG)
            Log.e(TAG, "showToast" + tips);
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.showToast(tips);
        }
    }

    /**
     * Unlike the methods above, the voice-state bridges forward without logging.
     */
    public static void changeMicrophoneState(boolean state) {
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.changeMicrophoneState(state);
        }
    }

    public static void changeVoiceState(boolean state) {
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.changeVoiceState(state);
        }
    }

    public static void joinChatRoom(String roomId, int num) {
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.joinChatRoom(roomId, num);
        }
    }

    /**
     * 游戏返回按钮。
     */
    public static void clickBackBtn() {
        // Reaches the callback as onBack.
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.onBack();
        }
    }

    /**
     * The ID is forwarded as the string JS sent, with no conversion to a number.
     */
    public static void onClickedUserAvatar(String userID){
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.showUserInfo(userID);
        }
    }

    //-----------------js调用原生 方法实现---------------

    /**
     * 告诉原生，需要更新
     */
    public static void didCheckedUpdate() {
        Log.i(TAG, "didCheckedUpdate: 游戏需要更新。");
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.onGameNeedUpdate();
        }
    }

    /**
     * 游戏更新失败
     */
    public static void didUpdateFailed() {
        Log.w(TAG, "didUpdateFailed: 更新失败");
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.onGameUpdateFailed();
        }
    }

    /**
     * 通知原生检测更新结束
     */
    public static void preparedForBegin() {
        Log.i(TAG, "preparedForBegin: 检测更新结束");

        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.onGamePrepared();
        }
    }

    /**
     * 通知原生下载进度
     *
     * @param progress 下载进度
     */
    public static void updateWithProgress(float progress) {
        Log.i(TAG, "updateWithProgress 下载进度: " + progress);
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.onGameUpdateProgress(progress);
        }
    }

    /**
     * js通知原生游戏初始化完成，加入房间
     */
    public static void onGameEnable() {
        // The join info is queued to JS before the callback runs. Because evalString only posts
        // work to the GL thread, the JS joinRoom may still be pending when onGameEnable is
        // delivered.
        Log.i(TAG, "onGameEnable js调用原生加入房间，游戏初始化完成");
        getInstance().joinRoom();
        // Entering a game marks the room as not usable; onHallEnable sets it back to true.
        getInstance().mGameRoomCanUse = false;
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.onGameEnable();
        }
    }

    /**
     * 通知原生大厅可用
     */
    public static void onHallEnable() {
        Log.i(TAG, "onHallEnable: 大厅可用");
        getInstance().mGameRoomCanUse = true;
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.onHallEnable();
        }
    }

    /**
     * 关闭游戏（回自己大厅）通知原生游戏结束
     *
     * @param jsonResult 回调结果json
     */
    public static void closeGame(String jsonResult) {
        Log.i(TAG, "closeGame: 游戏结束" + jsonResult);
        // Cleared before the reset so isOpenGame already reports false while the restart script is
        // queued and while the callback handles the result.
        getInstance().mIsOpenGame = false;
        // Queues a restart of the JS engine, so any script queued after this line runs against the
        // restarted game.
        getInstance().resetGameRoom();
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.onGameGG(jsonResult);
        }
    }

    /**
     * 关闭等待动画
     */
    public static void closeWaitAnim() {
        // The only place in this class besides setIsOpenGame that marks the game as open;
        // closeGame clears it.
        getInstance().mIsOpenGame = true;
        if (getInstance().mCCGameCallback != null) {
            getInstance().mCCGameCallback.onGameStart();
        }
    }


    private boolean mIsOpenGame = false;
    /**
     * Written by onGameEnable and onHallEnable.
     */
    private boolean mGameRoomCanUse = false;
    /**
     * Set from outside through setMatchGameMessageBean. While it is null, changeGameFolder,
     * startGame and joinRoom do nothing at all.
     */
    private MatchGameMessageBean mMatchGameMessageBean;
    /**
     * The three voice flags are written only through their setters and are read only by joinRoom.
     */
    private boolean isRTVoiceInRoom=false;//是否已经加入语音房间
    private boolean isRTVoiceRecording=false;//是否正在录音
    private boolean isRTVoicePlaying=false;//是否正在播放

    public boolean isOpenGame() {
        return mIsOpenGame;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
     * the field.
     */
    public void setIsOpenGame(Boolean isOpenGame) {
        this.mIsOpenGame = isOpenGame;
    }

    /**
     * 切换游戏文件目录并检测更新
     */
    public void changeGameFolder() {
        // Without match data nothing is sent, so no update check starts.
        if (mMatchGameMessageBean != null) {
            Log.i(TAG, "changeGameFolder");
            String name = mMatchGameMessageBean.getAlias();
            // Two statements in one script: the folder is set and then the update is checked,
            // running in that order on the GL thread. An alias of chess yields
            // setGameFolder("chess/"); a null alias yields "null/".
            String arg = "cc.find('Canvas').getComponent('HotUpdate').setGameFolder(" + toJsString(name + "/") + ");" + "cc.find('Canvas').getComponent('HotUpdate').checkUpdate();";
            evalString(arg);
        }
    }

    /**
     * 通知js启动游戏
     */
    public void startGame() {
        // Uses the bare alias, without the trailing slash that changeGameFolder adds.
        if (mMatchGameMessageBean != null) {
            Log.i(TAG, "startGame");
            String arg = "cc.find('Canvas').getComponent('HotUpdate').startGame(" + toJsString(mMatchGameMessageBean.getAlias()) + ");";
            evalString(arg);
        }
    }

    /**
     * 给js传递参数
     *
     * @param jsonMatchGameMessageBean 参赛信息
     */
    public void setMatchData(String jsonMatchGameMessageBean) {
        Log.i(TAG, "setMatchData");
        Log.i(TAG, jsonMatchGameMessageBean);
        // toJsString quotes the JSON, so JS receives it as a string and not as an object literal.
        String arg = "cc.find('Canvas').getComponent('game_scene').didFetchGameInfo(" + toJsString(jsonMatchGameMessageBean) + ");";
        evalString(arg);
    }

    /**
     * 告诉js，点击了 NativeClickBackBtn
     */
    public void callNativeClickBackBtn() {
        Log.i(TAG, "callNativeClickBackBtn");
        String arg = "cc.find('Canvas').getComponent('game_scene').callNativeClickBackBtn();";
        evalString(arg);
    }

    /**
     * 将消息发送给js，将字符转译一下发过去
     *
     * @param content 消息内容
     */
    public void sendMessage(String content) {
        Log.i(TAG, "sendMessage");
        Log.i(TAG, content);

        Gson gson = new Gson();
        String json = gson.toJson(content);
        String arg = "cc.find('Canvas').getComponent('game_scene').sendMessage('" + json + "');";

        evalString(arg);
    }

    /**
     * 通知js 购买成功
     *
     * @param propId  道具ID
     * @param propNum 道具数量
     */
    public void notifyGameRefreshPropInfo(int propId, int propNum) {
        Log.i(TAG, "notifyGameRefreshPropInfo");
        // Both numbers are placed inside single quotes, so JS receives strings: propId 3 and
        // propNum 5 give on_finish_buy_property('3','5').
        String arg = "cc.find('Canvas').getComponent('game_scene').on_finish_buy_property('" + propId + "','" + propNum + "');";
        evalString(arg);
    }

    /**
     * 通知js 广播消息
     *
     * @param jsonString 广播消息
     */
    public void broadCastMessage(String jsonString) {
        Log.i(TAG, "broadCastMessage json:" + jsonString);
        // toJsString makes JS receive exactly the original text.
        String arg = "cc.find('Canvas').getComponent('game_scene').broadCastMessage(" + toJsString(jsonString) + ");";
        evalString(arg);
    }

    /**
     * 通知js 进入语音房间
     */
    public void onSureJoinedChatRoom() {
        Log.i(TAG, "onSureJoinedChatRoom");
        String arg = "cc.find('Canvas').getComponent('game_scene').on_joined_chat_room();";
        evalString(arg);
    }

    /**
     * 通知js 进入语音房间失败
     */
    public void joinChatRoomFailed() {
        String arg = "cc.find('Canvas').getComponent('game_scene').on_failed_join_chat_room();";
        evalString(arg);
    }

    /**
     * 调用js方法，投降认输。
     */
    public void surrender() {
        Log.e(TAG, "调用js方法投降认输。");
        String arg = "cc.find('Canvas').getComponent('game_scene').surrender();";
        evalString(arg);
    }


    /**
     * 获取赛事信息
     * @return 赛事信息
     */
    public MatchGameMessageBean getMatchGameMessageBean() {
        return mMatchGameMessageBean;
    }

    /**
     * 设定赛事信息
     * @param matchGameMessageBean 赛事信息
     */
    public void setMatchGameMessageBean(MatchGameMessageBean matchGameMessageBean) {
        mMatchGameMessageBean = matchGameMessageBean;
    }

    public boolean isRTVoiceRecording() {
        return isRTVoiceRecording;
    }

    public void setRTVoiceRecording(boolean RTVoiceRecording) {
        isRTVoiceRecording = RTVoiceRecording;
    }

    public boolean isRTVoicePlaying() {
        return isRTVoicePlaying;
    }

    public void setRTVoicePlaying(boolean RTVoicePlaying) {
        isRTVoicePlaying = RTVoicePlaying;
    }

    public boolean isRTVoiceInRoom() {
        return isRTVoiceInRoom;
    }

    public void setRTVoiceInRoom(boolean RTVoiceInRoom) {
        isRTVoiceInRoom = RTVoiceInRoom;
    }

    /**
     * 执行游戏重置大厅  重置搜索路径，重启游戏
     */
    public void resetGameRoom() {
        Log.i(TAG, "resetGameRoom: 重置大厅");
        // Restores the search paths saved in the game's local storage under baseSearchPath, then
        // restarts the game so it loads from them. The call goes through getInstance, which is
        // this same singleton.
        String arg="jsb.fileUtils.setSearchPaths(JSON.parse(cc.sys.localStorage.getItem('baseSearchPath')));cc.game.restart();";
        CCGameManager.getInstance().evalString(arg);
    }

    /**
     * 加入游戏房间，组装信息传给js
     */
    private void joinRoom() {
        // The whole method depends on the match data; if it is null, nothing is sent to JS.
        if (mMatchGameMessageBean != null) {

            GameInfoBean mGameInfoBean = new GameInfoBean();

            String str = "ws://" + mMatchGameMessageBean.getIp() + ":" + mMatchGameMessageBean.getPort();
            mGameInfoBean.setGameIp(str);
            mGameInfoBean.setRoomId(mMatchGameMessageBean.getRoomId());
            // The stored token gets the prefix "bearer " with one space.
            mGameInfoBean.setToken("bearer " + UserManager.Companion.getInstance().getToken());

            mGameInfoBean.setVoiceRoomId(mMatchGameMessageBean.getChatRoomId());

            GameInfoBean.UserInfoBean userInfoBean = new GameInfoBean.UserInfoBean();

            // A missing city code or "0" gives an empty city name instead of a lookup.
            if (UserManager.Companion.getInstance().getUserBean().getCityCode()==null ||
                    "0".equals(UserManager.Companion.getInstance().getUserBean().getCityCode())){
                userInfoBean.setCityName("");
            }else {
                userInfoBean.setCityName(CityUtils.Companion.getCityNameByCode(UserManager.Companion.getInstance().getUserBean().getCityCode()));
            }
            userInfoBean.setHeader(UserManager.Companion.getInstance().getUserBean().getAvatarUrl());
            userInfoBean.setName(UserManager.Companion.getInstance().getUserBean().getUserName());
            userInfoBean.setUserId(UserManager.Companion.getInstance().getUserID());
            userInfoBean.setUserGender(UserManager.Companion.getInstance().getUserBean().getGender());

            // Expects userDtos to hold at least one entry; an empty list throws at get(0).
            MessageUserGameBean messageUserGameBean=getInstance().mMatchGameMessageBean.getUserDtos().get(0);
            //第一个用户是自己时，取另一个玩家
            if (messageUserGameBean.getUserId()==UserManager.Companion.getInstance().getUserID()
                    && getInstance().mMatchGameMessageBean.getUserDtos().size()>1){
                messageUserGameBean=getInstance().mMatchGameMessageBean.getUserDtos().get(1);
            }

            // Both profiles are attached only inside this block, so a null entry leaves myUserInfo
            // and playerInfo unset.
            if (messageUserGameBean != null) {
                GameInfoBean.UserInfoBean destUserInfoBean = new GameInfoBean.UserInfoBean();

                destUserInfoBean.setHeader(messageUserGameBean.getAvatarUrl());
                destUserInfoBean.setName(messageUserGameBean.getUserName());
                destUserInfoBean.setUserId(messageUserGameBean.getUserId());
                destUserInfoBean.setUserGender(messageUserGameBean.getGender());


                // The local user's score is taken from the entry that is not the opponent. For
                // [other, self], the opponent is entry 0 (checked by reference) and the score
                // comes from entry 1. For [self, other], the score comes from entry 0. If entry 1
                // has no predict data, the first case falls back to entry 0, the opponent's score.
                if (messageUserGameBean==getInstance().mMatchGameMessageBean.getUserDtos().get(0)
                        && getInstance().mMatchGameMessageBean.getUserDtos().size()>1
                        && getInstance().mMatchGameMessageBean.getUserDtos().get(1).getPredictDto()!=null){
                    userInfoBean.setHighestScore(getInstance().mMatchGameMessageBean.getUserDtos().get(1).getPredictDto().getHighestScore());
                }else {
                    userInfoBean.setHighestScore(getInstance().mMatchGameMessageBean.getUserDtos().get(0).getPredictDto().getHighestScore());
                }


                mGameInfoBean.setMyUserInfo(userInfoBean);
                mGameInfoBean.setPlayerInfo(destUserInfoBean);
            }

            LogUtils.d("RTVoiceManager joinRoom 游戏开始"+" isInRoom = "+isRTVoiceInRoom+" ;isRecording = "+isRTVoiceRecording
                    +" ;isPlaying = "+isRTVoicePlaying);

            // Auto-join is offered only when the voice session is both joined and recording. Then
            // microphoneOpened is always true and audioOpened copies the playing flag; otherwise
            // all three stay false.
            if (isRTVoiceInRoom && isRTVoiceRecording){
                mGameInfoBean.setAutoJoinChatRoom(true);
                mGameInfoBean.setMicrophoneOpened(isRTVoiceRecording);
                mGameInfoBean.setAudioOpened(isRTVoicePlaying);
            }


            Gson gson = new Gson();
            // Null fields, such as an unset voiceRoomId or missing profiles, are left out of the
            // JSON by Gson's default settings.
            String json = gson.toJson(mGameInfoBean);
            Log.i(TAG, "joinRoom");
            Log.i(TAG, "roomId: " + mGameInfoBean.getRoomId());

            evalJoinRoom(json);
        }
    }

    /**
     * 调用js方法 joinRoom，传递加入游戏需要的信息。
     *
     * @param jsonJoinRoomInfo 加入游戏房间信息
     */
    private void evalJoinRoom(String jsonJoinRoomInfo) {
        Log.i(TAG, "evalJoinRoom");
        // The JSON goes through toJsString, so JS receives it as one string argument.
        String arg = "cc.find('Canvas').getComponent('game_scene').joinRoom(" + toJsString(jsonJoinRoomInfo) + ")";
        evalString(arg);
    }

    /**
     * 将字符串转为js字符串字面量
     *
     * @param value 字符串
     * @return js字符串字面量
     */
    private static String toJsString(String value) {
        // String.valueOf turns null into the text null, so a null value reaches JS as the string
        // "null" and not as JS null. Gson adds the surrounding double quotes and escapes the
        // content, so a"b becomes "a\"b".
        return new Gson().toJson(String.valueOf(value));
    }

    /**
     * 运行字符串
     *
     * @param value js字符串
     */
    private void evalString(final String value) {
        //运行js
        Cocos2dxHelper.runOnGLThread(() -> {
            // Runs later on the GL thread, so evalString returns before the script executes. Any
            // exception there is caught and logged with a fixed message, and the caller is not
            // told.
            try {
                Cocos2dxJavascriptJavaBridge.evalString(value);
            } catch (Exception e) {
                Log.e(TAG, "运行js异常。");

            }
        });
    }

    /**
     * Called only from init.
     */
    private void setCCGameCallback(CCGameCallback ccGameCallback) {
        mCCGameCallback = ccGameCallback;
    }

}

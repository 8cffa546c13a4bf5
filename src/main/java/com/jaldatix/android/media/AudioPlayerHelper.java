/*
 * Wraps an AudioRelationAssist for audio playback and fans its events out to caller-registered
 * listeners. Three internal listeners are registered on the assist whenever playAudio runs; each
 * forwards to its own list, and player and error events also drive the optional PlayStateCallback.
 * Playback control calls pass straight through to the assist. The current DataSource is kept here
 * so playback can be restarted after a stop with the same mute setting.
 */
package com.jaldatix.android.media;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.jaldatix.android.media.assist.AssistPlay;
import com.jaldatix.android.media.assist.AudioRelationAssist;
import com.jaldatix.android.media.assist.OnAssistPlayEventHandler;
import com.jaldatix.android.media.entity.DataSource;
import com.jaldatix.android.media.event.OnErrorEventListener;
import com.jaldatix.android.media.event.OnPlayerEventListener;
import com.jaldatix.android.media.receiver.OnReceiverEventListener;
import com.jaldatix.android.media.receiver.ReceiverGroup;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayerHelper {
    private Context mContext;
    private List<OnPlayerEventListener> mOnPlayerEventListeners;
    private List<OnErrorEventListener> mOnErrorEventListeners;
    private List<OnReceiverEventListener> mOnReceiverEventListeners;
    private DataSource mDataSource;
    private AudioRelationAssist mAudioRelationAssist;
    private PlayStateCallback mPlayStateCallback;

    public PlayStateCallback getPlayStateCallback() {
        return mPlayStateCallback;
    }

    public void setPlayStateCallback(PlayStateCallback playStateCallback) {
        mPlayStateCallback = playStateCallback;
    }

    public AudioPlayerHelper(Context context) {
        mContext = context;
        // Field initializers run before this body, so the handler passed here is already set.
        mAudioRelationAssist = new AudioRelationAssist(mContext, true);
        mAudioRelationAssist.setEventAssistHandler(mInternalEventAssistHandler);
        mOnPlayerEventListeners = new ArrayList<>();
        mOnErrorEventListeners = new ArrayList<>();
        mOnReceiverEventListeners = new ArrayList<>();
    }

    /**
     * 获取已播放的时长
     */
    public int getCurrentPosition() {
        return mAudioRelationAssist.getCurrentPosition();
    }

    /**
     * 获取总时长
     */
    public int getDuration() {
        return mAudioRelationAssist.getDuration();
    }

    /**
     * 播放器事件-触发自定义的播放状态回调
     * 已经repeat防重
     */
    public void addOnPlayerEventListener(OnPlayerEventListener eventListener) {
        // Duplicates are found with contains (equals), so the same listener is never called twice
        // per event.
        if (mOnPlayerEventListeners.contains(eventListener)) return;
        mOnPlayerEventListeners.add(eventListener);
    }

    /**
     * 移除已存在的事件
     *
     * @return 返回true则表示已经进行了移除,否则表示移除失败
     */
    public boolean removePlayerEventListener(OnPlayerEventListener eventListener) {
        // Returns false when the listener was not registered.
        return mOnPlayerEventListeners.remove(eventListener);
    }

    /**
     * 播放器出错事件监听
     * 已经repeat防重
     */
    public void addOnErrorEventListener(OnErrorEventListener eventListener) {
        if (mOnErrorEventListeners.contains(eventListener)) return;
        mOnErrorEventListeners.add(eventListener);
    }

    /**
     * 移除已存在的事件
     *
     * @return 返回true则表示已经进行了移除,否则表示移除失败
     */
    public boolean removeErrorEventListener(OnErrorEventListener eventListener) {
        return mOnErrorEventListeners.remove(eventListener);
    }

    /**
     * 布局事件监听,播放,暂停等
     * 已经repeat防重
     */
    public void addOnReceiverEventListener(OnReceiverEventListener eventListener) {
        if (mOnReceiverEventListeners.contains(eventListener)) return;
        mOnReceiverEventListeners.add(eventListener);
    }

    /**
     * 移除已存在的事件
     *
     * @return 返回true则表示已经进行了移除,否则表示移除失败
     */
    public boolean removeReceiverEventListener(OnReceiverEventListener eventListener) {
        return mOnReceiverEventListeners.remove(eventListener);
    }

    private OnReceiverEventListener mInternalReceiverEventListener = (int eventCode, Bundle bundle) -> callBackReceiverEventListeners(eventCode, bundle);

    /**
     * Adds nothing; it keeps the default handling of the base class.
     */
    private OnAssistPlayEventHandler mInternalEventAssistHandler = new OnAssistPlayEventHandler() {
        @Override
        public void onAssistHandle(AssistPlay assist, int eventCode, Bundle bundle) {
            super.onAssistHandle(assist, eventCode, bundle);
        }
    };

    private OnErrorEventListener mInternalErrorEventListener = (int eventCode, Bundle bundle) ->
            callBackErrorEventListeners(eventCode, bundle);

    private OnPlayerEventListener mInternalPlayerEventListener = (int eventCode, Bundle bundle) ->
            callBackPlayerEventListeners(eventCode, bundle);

    /**
     * The PlayStateCallback is notified before the listeners; only start, stop, pause and resume
     * reach it, while every code reaches the listeners.
     */
    private void callBackPlayerEventListeners(int eventCode, Bundle bundle) {
        if (mPlayStateCallback!=null){
            //开始 停止 暂停 恢复
            if (eventCode==OnPlayerEventListener.PLAYER_EVENT_ON_START){
                mPlayStateCallback.onStart();
            }else if (eventCode==OnPlayerEventListener.PLAYER_EVENT_ON_STOP){
                mPlayStateCallback.onStop();
            }else if (eventCode==OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE){
                mPlayStateCallback.onPause();
            }else if (eventCode==OnPlayerEventListener.PLAYER_EVENT_ON_RESUME){
                mPlayStateCallback.onResume();
            }
        }
        for (OnPlayerEventListener l :
                mOnPlayerEventListeners) {
            l.onPlayerEvent(eventCode, bundle);
        }
    }

    /**
     * Every error code triggers onError on the callback, then each error listener gets the code
     * and bundle.
     */
    private void callBackErrorEventListeners(int eventCode, Bundle bundle) {
        if (mPlayStateCallback!=null){
            mPlayStateCallback.onError();
        }
        for (OnErrorEventListener l :
                mOnErrorEventListeners) {
            l.onErrorEvent(eventCode, bundle);
        }
    }

    private void callBackReceiverEventListeners(int eventCode, Bundle bundle) {
        for (OnReceiverEventListener l :
                mOnReceiverEventListeners) {
            l.onReceiverEvent(eventCode, bundle);
        }
    }

    /**
     * Called on each playAudio so the forwarding listeners are set before a data source is given
     * and playback starts.
     */
    private void attachListener() {
        mAudioRelationAssist.setOnPlayerEventListener(mInternalPlayerEventListener);
        mAudioRelationAssist.setOnErrorEventListener(mInternalErrorEventListener);
        mAudioRelationAssist.setOnReceiverEventListener(mInternalReceiverEventListener);
    }

    /**
     * 视频的一些业务抽象 保留
     */
    public ReceiverGroup getReceiverGroup() {
        return mAudioRelationAssist.getReceiverGroup();
    }

    public void setReceiverGroup(ReceiverGroup receiverGroup) {
        mAudioRelationAssist.setReceiverGroup(receiverGroup);
    }

    /**
     * 获取当前播放的DataSource
     */
    public DataSource getDataSource() {
        return mDataSource;
    }

    /**
     * 开始播放  对应的播放器方法=setDataSource+play
     */
    public void playAudio(DataSource dataSource) {
        // No container is attached on this path.
        playAudio(null, dataSource);
    }

    /**
     * 开始播放  对应的播放器方法=attachContainer+setDataSource+play
     */
    public void playAudio(ViewGroup userContainer, DataSource dataSource) {
        // A null dataSource keeps the previous one and skips both setDataSource and play.
        if (dataSource != null) {
            mDataSource = dataSource;
        }
        /**
         * 添加播放器内部事件回调
         */
        attachListener();
        //播放器其他控制
        if (userContainer != null) {
            attachContainer(userContainer);
        }
        if (dataSource != null) {
            mAudioRelationAssist.setDataSource(dataSource);
        }
        ReceiverGroup receiverGroup = getReceiverGroup();
        //播放器刷新
        if (receiverGroup != null) {
            if (dataSource != null) {
                mAudioRelationAssist.play();
                // Volume is set after play, to 0 for muted sources and full otherwise.
                if (mDataSource.isMute()) {
                    mAudioRelationAssist.setVolume(0f, 0f);
                } else {
                    mAudioRelationAssist.setVolume(1f, 1f);
                }
            }
        }
    }

    public void attachContainer(ViewGroup userContainer) {
        mAudioRelationAssist.attachContainer(userContainer);
    }

    /**
     * 当前播放器是否在播放中
     */
    public boolean isInPlaybackState() {
        int state = getState();
        // Returns false for states -2, -1, 0, 1 and 5, and true for every other state code.
        return state != -2
                && state != -1
                && state != 0
                && state != 1
                && state != 5;
    }

    /**
     * 正在播放中
     */
    public boolean isPlaying() {
        return mAudioRelationAssist.isPlaying();
    }

    /**
     * 获取播放器当前状态
     */
    public int getState() {
        return mAudioRelationAssist.getState();
    }

    /**
     * 暂停状态
     */
    public void pause() {
        mAudioRelationAssist.pause();
    }

    /**
     * 恢复播放
     */
    public void resume() {
        mAudioRelationAssist.resume();
    }

    /**
     * stop后的恢复播放
     */
    public void playAnyState() {
        // State 5 replays the stored DataSource from play with its mute setting; state 4 goes
        // through resume; any other state does nothing.
        if (getState() == 5) {
            /**
             * 表示播放器已经停止
             */
            if (getDataSource() != null) {
                mAudioRelationAssist.play();
                if (getDataSource().isMute()) {
                    mAudioRelationAssist.setVolume(0f, 0f);
                } else {
                    mAudioRelationAssist.setVolume(1f, 1f);
                }
            }
        } else if (getState() == 4) {
            resume();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        mAudioRelationAssist.stop();
    }

    /**
     * 播放器跳转到指定播放位置 毫秒单位
     */
    public void seekTo(long timeMs) {
        // The position is cast to int, so values above 2147483647 ms wrap.
        mAudioRelationAssist.seekTo((int) timeMs);
    }

    /**
     * 重置
     */
    public void reset() {
        mAudioRelationAssist.reset();
    }

    /**
     * 播放器销毁
     */
    public void destroy() {
        // Lists are cleared first so no listener hears events raised while the assist is
        // destroyed.
        mOnPlayerEventListeners.clear();
        mOnErrorEventListeners.clear();
        mOnReceiverEventListeners.clear();
        mAudioRelationAssist.destroy();
    }

    public boolean switchDecoder(int decoderPlanId) {
        // Returns the assist's result unchanged.
        return mAudioRelationAssist.switchDecoder(decoderPlanId);
    }
}

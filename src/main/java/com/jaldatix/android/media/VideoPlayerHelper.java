/*
 * Owns one VideoRelationAssist for its whole life and sets the assist's two listeners once, in the
 * constructor. Each listener forwards to a snapshot of the registered listeners, so listeners may
 * be added during an event. The remaining methods pass straight through to the assist. destroy
 * clears both lists and destroys the assist; nothing in this class creates a new one afterwards.
 */
package com.jaldatix.android.media;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.jaldatix.android.media.assist.AudioRelationAssist;
import com.jaldatix.android.media.assist.OnAssistPlayEventHandler;
import com.jaldatix.android.media.assist.VideoRelationAssist;
import com.jaldatix.android.media.entity.DataSource;
import com.jaldatix.android.media.event.OnErrorEventListener;
import com.jaldatix.android.media.event.OnPlayerEventListener;
import com.jaldatix.android.media.receiver.ReceiverGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps VideoRelationAssist like AudioPlayerHelper wraps the audio one: it fans player and error
 * events out to registered listeners and plays a source into a container.
 */
public class VideoPlayerHelper {
    private final List<OnPlayerEventListener> mOnPlayerEventListeners = new ArrayList<>();
    private final List<OnErrorEventListener> mOnErrorEventListeners = new ArrayList<>();
    private final VideoRelationAssist mRelationAssist;

    public VideoPlayerHelper(Context context) {
        mRelationAssist = new VideoRelationAssist(context);
        mRelationAssist.setEventAssistHandler(new OnAssistPlayEventHandler());
        mRelationAssist.setOnPlayerEventListener((int eventCode, Bundle bundle) -> {
            for (OnPlayerEventListener l : new ArrayList<>(mOnPlayerEventListeners)) {
                l.onPlayerEvent(eventCode, bundle);
            }
        });
        mRelationAssist.setOnErrorEventListener((int eventCode, Bundle bundle) -> {
            for (OnErrorEventListener l : new ArrayList<>(mOnErrorEventListeners)) {
                l.onErrorEvent(eventCode, bundle);
            }
        });
    }

    public void addOnPlayerEventListener(OnPlayerEventListener eventListener) {
        // Duplicates are found with equals, so a listener added twice is called once.
        if (mOnPlayerEventListeners.contains(eventListener)) return;
        mOnPlayerEventListeners.add(eventListener);
    }

    public void addOnErrorEventListener(OnErrorEventListener eventListener) {
        if (mOnErrorEventListeners.contains(eventListener)) return;
        mOnErrorEventListeners.add(eventListener);
    }

    public void setReceiverGroup(ReceiverGroup receiverGroup) {
        mRelationAssist.setReceiverGroup(receiverGroup);
    }

    public boolean switchDecoder(int decoderPlanId) {
        return mRelationAssist.switchDecoder(decoderPlanId);
    }

    /**
     * 在容器中播放视频；a null container keeps the current one.
     */
    public void playVideo(ViewGroup userContainer, DataSource dataSource) {
        if (userContainer != null) {
            mRelationAssist.attachContainer(userContainer);
        }
        // With a null source, only the container is attached and playback is not started.
        if (dataSource != null) {
            mRelationAssist.setDataSource(dataSource);
            mRelationAssist.play();
            // Volume is set after play: 0 on both channels for a muted source, otherwise 1.
            float volume = dataSource.isMute() ? 0f : 1f;
            mRelationAssist.setVolume(volume, volume);
        }
    }

    /**
     * 从指定位置(毫秒)重新播放当前视频
     */
    public void rePlay(int msc) {
        mRelationAssist.rePlay(msc);
    }

    public boolean isPlaying() {
        return mRelationAssist.isPlaying();
    }

    public boolean isPause() {
        // The state is compared with the paused constant defined on AudioRelationAssist.
        return mRelationAssist.getState() == AudioRelationAssist.STATE_PAUSED;
    }

    public long getCurrentPosition() {
        return mRelationAssist.getCurrentPosition();
    }

    public void pause() {
        mRelationAssist.pause();
    }

    public void resume() {
        mRelationAssist.resume();
    }

    public void seekTo(long timeMs) {
        // The long is narrowed to int, so values above Integer.MAX_VALUE milliseconds would wrap.
        mRelationAssist.seekTo((int) timeMs);
    }

    public void stop() {
        mRelationAssist.stop();
    }

    public void destroy() {
        // Listeners are dropped before the assist is destroyed, so events raised during teardown
        // reach none of them.
        mOnPlayerEventListeners.clear();
        mOnErrorEventListeners.clear();
        mRelationAssist.destroy();
    }
}

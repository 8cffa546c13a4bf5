/*
 * Wraps one lazily created MediaPlayer in a state machine kept in mState, so every control checks
 * the state before touching the player and each change is announced as a status event. A source
 * goes from setDataSource to play, which prepares asynchronously; onPrepared starts it when a
 * start is pending. Player and error events reach the ReceiverGroup before the outside listeners,
 * while receiver requests flow back through the handler to resumeOrPlay or stop. Audio focus is
 * requested on every start and given up on pause, completion, stop, error and destroy.
 */
package com.jaldatix.android.media.assist;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.jaldatix.android.media.cover.BaseCover;
import com.jaldatix.android.media.entity.DataSource;
import com.jaldatix.android.media.event.OnErrorEventListener;
import com.jaldatix.android.media.event.OnPlayerEventListener;
import com.jaldatix.android.media.receiver.IReceiver;
import com.jaldatix.android.media.receiver.OnReceiverEventListener;
import com.jaldatix.android.media.receiver.ReceiverGroup;
import com.jaldatix.android.media.utils.AudioFocusManager;

/**
 * 播放器：a MediaPlayer with its state, the covers of its ReceiverGroup shown in a container, and
 * audio focus. Player and error events go to the receivers and then to the listeners; receiver
 * requests go to the event handler and then to the receiver listener.
 */
public class AudioRelationAssist implements AssistPlay {
    /**
     * From STATE_IDLE, STATE_STOPPED and the two negative states, play() reopens the source before
     * preparing; the other states are started or prepared directly.
     */
    public static final int STATE_END = -2;
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PLAYBACK_COMPLETE = 6;

    protected final Context mContext;
    private MediaPlayer mMediaPlayer;
    private int mState = STATE_IDLE;
    /**
     * True from prepareAsync until onPrepared or an error, so a second play() during preparation
     * never calls prepareAsync again.
     */
    private boolean mPreparing = false;
    /**
     * Whether onPrepared starts playback: play and resume set it and pause clears it, so a pause
     * during preparation leaves the player prepared but silent.
     */
    private boolean mStartWhenPrepared = false;
    /**
     * Set when the last open threw; play() then does nothing until a new setDataSource clears it,
     * which keeps it from reopening a broken source over and over.
     */
    private boolean mOpenFailed = false;
    /**
     * Milliseconds to seek to in onPrepared, stored when seekTo or rePlay comes before the player
     * has a position; only values above 0 are used, and it is cleared once applied.
     */
    private int mStartPosition = 0;
    private DataSource mDataSource;
    private ReceiverGroup mReceiverGroup;
    /**
     * Kept even while no group is set, so a group set later can still place its covers here.
     */
    private ViewGroup mContainer;
    private final AudioFocusManager mAudioFocusManager;

    private OnAssistPlayEventHandler mEventAssistHandler;
    private OnPlayerEventListener mOnPlayerEventListener;
    private OnErrorEventListener mOnErrorEventListener;
    private OnReceiverEventListener mOnReceiverEventListener;

    /**
     * @param isLossStop true stops playback when the audio focus is lost, false pauses it
     */
    public AudioRelationAssist(Context context, boolean isLossStop) {
        mContext = context;
        // The manager is given this object as its AssistPlay, so focus changes act on the player
        // through the same controls as everyone else.
        mAudioFocusManager = new AudioFocusManager(context, this, isLossStop);
    }

    /**
     * The handler acts first, so by the time the outside listener hears a request the player has
     * already reacted to it.
     */
    private final OnReceiverEventListener mInternalReceiverEventListener = (int eventCode, Bundle bundle) -> {
        if (mEventAssistHandler != null) {
            mEventAssistHandler.onAssistHandle(AudioRelationAssist.this, eventCode, bundle);
        }
        if (mOnReceiverEventListener != null) {
            mOnReceiverEventListener.onReceiverEvent(eventCode, bundle);
        }
    };

    public void setEventAssistHandler(OnAssistPlayEventHandler handler) {
        mEventAssistHandler = handler;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        mOnPlayerEventListener = listener;
    }

    public void setOnErrorEventListener(OnErrorEventListener listener) {
        mOnErrorEventListener = listener;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        mOnReceiverEventListener = listener;
    }

    public ReceiverGroup getReceiverGroup() {
        return mReceiverGroup;
    }

    public void setReceiverGroup(ReceiverGroup receiverGroup) {
        // The old group is unhooked and its covers taken out of their parent before the new one is
        // bound, so only one group at a time feeds requests into this player.
        if (mReceiverGroup != null) {
            mReceiverGroup.setOnReceiverEventListener(null);
            detachCovers();
        }
        mReceiverGroup = receiverGroup;
        if (receiverGroup != null) {
            receiverGroup.setOnReceiverEventListener(mInternalReceiverEventListener);
            // Covers of the new group go into a container attached earlier; with none they wait
            // for attachContainer.
            if (mContainer != null) {
                attachContainer(mContainer);
            }
        }
    }

    /**
     * Moves the covers of the receiver group into the container, out of any earlier one.
     */
    public void attachContainer(ViewGroup container) {
        // Stored before the early return, so a group set later still finds the container.
        mContainer = container;
        if (mReceiverGroup == null || container == null) {
            return;
        }
        for (IReceiver receiver : mReceiverGroup.getReceivers()) {
            if (receiver instanceof BaseCover) {
                View view = ((BaseCover) receiver).getView();
                // A view can have only one parent and addView throws otherwise, so each cover is
                // taken out of its old parent first.
                removeFromParent(view);
                // Covers are added in group order on top of whatever the container already holds,
                // each filling it.
                container.addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Leaves the view alone when it has no parent or its parent is not a ViewGroup.
     */
    protected static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Takes only the cover views out of their parents; the group and its receivers stay bound.
     */
    private void detachCovers() {
        if (mReceiverGroup == null) {
            return;
        }
        for (IReceiver receiver : mReceiverGroup.getReceivers()) {
            if (receiver instanceof BaseCover) {
                removeFromParent(((BaseCover) receiver).getView());
            }
        }
    }

    /**
     * Every use of the player goes through here: the first call builds it and wires its callbacks
     * to this object's handlers, and after destroy nulls the field the next call builds a fresh
     * one.
     */
    protected MediaPlayer getMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(mp -> onPrepared());
            mMediaPlayer.setOnCompletionListener(mp -> onCompletion());
            // Returning true marks the error as handled, so the platform does not also report a
            // completion after it.
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                onError(OnErrorEventListener.ERROR_EVENT_COMMON, what, extra);
                return true;
            });
            // Only buffering start and end are passed on; returning false leaves every info code
            // unhandled.
            mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START, null);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
                }
                return false;
            });
            // Runs after all callbacks are set, so a subclass can finish setting up each new
            // player, as VideoRelationAssist does with its surface.
            onPlayerCreated(mMediaPlayer);
        }
        return mMediaPlayer;
    }

    /**
     * Called once a new MediaPlayer exists, e.g. to give it a surface.
     */
    protected void onPlayerCreated(MediaPlayer mediaPlayer) {
    }

    /**
     * Opens the source; playback starts with play().
     */
    public void setDataSource(DataSource dataSource) {
        mDataSource = dataSource;
        // Clearing these first means a new source never inherits a pending start or a failed open;
        // a null source or null data only clears them and leaves the player as it was.
        mStartWhenPrepared = false;
        mPreparing = false;
        mOpenFailed = false;
        if (dataSource == null || dataSource.getData() == null) {
            return;
        }
        MediaPlayer player = getMediaPlayer();
        try {
            // reset brings the player back to idle from any state, which the platform's
            // setDataSource requires.
            player.reset();
            player.setDataSource(dataSource.getData());
            player.setLooping(dataSource.isLoop());
            updateState(STATE_INITIALIZED);
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, null);
        } catch (Exception e) {
            // A source that cannot be opened goes to STATE_ERROR through onError, with what and
            // extra both 0.
            mOpenFailed = true;
            onError(OnErrorEventListener.ERROR_EVENT_DATA_SOURCE, 0, 0);
        }
    }

    @Override
    public void play() {
        // A source that could not be opened is not tried again until a new one is set.
        if (mDataSource == null || mOpenFailed) {
            return;
        }
        // A freshly set source is in STATE_INITIALIZED and falls through to prepareAsync; a
        // prepared, paused or completed player is started at once without preparing.
        switch (mState) {
            case STATE_PREPARED:
            case STATE_PAUSED:
            case STATE_PLAYBACK_COMPLETE:
                start();
                return;
            case STATE_STARTED:
                return;
            case STATE_INITIALIZED:
                break;
            default:
                // idle, stopped, error or released: open the source again
                setDataSource(mDataSource);
                if (mState != STATE_INITIALIZED) {
                    return;
                }
        }
        // Set even while preparation is already running, so several play() calls during a prepare
        // still start the player only once.
        mStartWhenPrepared = true;
        if (!mPreparing) {
            mPreparing = true;
            getMediaPlayer().prepareAsync();
        }
    }

    /**
     * Plays the current source again from the given position in milliseconds.
     */
    public void rePlay(int msc) {
        if (mDataSource == null) {
            return;
        }
        // setDataSource leaves this position untouched, so onPrepared seeks to it; rePlay(5000)
        // reopens the source, prepares and starts at 5000 ms.
        mStartPosition = msc;
        setDataSource(mDataSource);
        play();
    }

    /**
     * Always reports the prepared state, but starts only when a play or resume is still pending.
     */
    private void onPrepared() {
        mPreparing = false;
        updateState(STATE_PREPARED);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, null);
        if (mStartWhenPrepared) {
            mStartWhenPrepared = false;
            if (mStartPosition > 0) {
                // The seek comes before start so playback begins at the stored position.
                mMediaPlayer.seekTo(mStartPosition);
                mStartPosition = 0;
            }
            start();
            // Render start is sent right after start rather than from a player info code.
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RENDER_START, null);
        }
    }

    private void start() {
        // Read before updateState overwrites it: a start from STATE_PAUSED is reported as a
        // resume, any other as a start.
        boolean resumed = mState == STATE_PAUSED;
        // Focus is requested before every start, resumes included.
        mAudioFocusManager.requestAudioFocus();
        mMediaPlayer.start();
        updateState(STATE_STARTED);
        dispatchPlayerEvent(resumed ? OnPlayerEventListener.PLAYER_EVENT_ON_RESUME
                : OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
    }

    private void onCompletion() {
        // STATE_PLAYBACK_COMPLETE lets a later play() call start() directly without preparing
        // again.
        updateState(STATE_PLAYBACK_COMPLETE);
        mAudioFocusManager.abandonAudioFocus();
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
    }

    private void onError(int code, int what, int extra) {
        // Dropping the pending start and preparation leaves STATE_ERROR, from which play() reopens
        // the source; receivers hear the error before the outside listener.
        mPreparing = false;
        mStartWhenPrepared = false;
        updateState(STATE_ERROR);
        mAudioFocusManager.abandonAudioFocus();
        Bundle bundle = new Bundle();
        bundle.putInt("int_arg1", what);
        bundle.putInt("int_arg2", extra);
        if (mReceiverGroup != null) {
            mReceiverGroup.dispatchErrorEvent(code, bundle);
        }
        if (mOnErrorEventListener != null) {
            mOnErrorEventListener.onErrorEvent(code, bundle);
        }
    }

    @Override
    public void pause() {
        pause(true);
    }

    @Override
    public void pause(boolean abandonFocus) {
        // Outside STATE_STARTED nothing is paused; during preparation only the pending start is
        // dropped, so the player ends up prepared and silent.
        if (mState == STATE_STARTED) {
            mMediaPlayer.pause();
            updateState(STATE_PAUSED);
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
        } else if (mPreparing) {
            mStartWhenPrepared = false;
        }
        // Focus is given up whenever asked, even if nothing was playing.
        if (abandonFocus) {
            mAudioFocusManager.abandonAudioFocus();
        }
    }

    @Override
    public void resume() {
        // Unlike play(), never reopens or prepares: from paused or prepared it starts, during
        // preparation it re-arms the pending start, and otherwise it does nothing.
        if (mState == STATE_PAUSED) {
            start();
        } else if (mPreparing) {
            mStartWhenPrepared = true;
        } else if (mState == STATE_PREPARED) {
            start();
        }
    }

    @Override
    public void resumeOrPlay() {
        // Only a paused player resumes; every other state goes through play(), which may reopen
        // the source.
        if (mState == STATE_PAUSED) {
            resume();
        } else {
            play();
        }
    }

    @Override
    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }
        // A prepared or playing player is stopped; an opened but unprepared one is reset instead,
        // which also drops any running preparation; idle, stopped, error and end states return
        // without an event.
        switch (mState) {
            case STATE_PREPARED:
            case STATE_STARTED:
            case STATE_PAUSED:
            case STATE_PLAYBACK_COMPLETE:
                mMediaPlayer.stop();
                break;
            case STATE_INITIALIZED:
                mMediaPlayer.reset();
                break;
            default:
                return;
        }
        mPreparing = false;
        mStartWhenPrepared = false;
        // From STATE_STOPPED a later play() reopens the kept source.
        updateState(STATE_STOPPED);
        mAudioFocusManager.abandonAudioFocus();
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STOP, null);
    }

    public void reset() {
        // The source is kept, so play() reopens it from STATE_IDLE; after destroy the player is
        // gone and nothing is done.
        if (mMediaPlayer != null && mState != STATE_END) {
            mMediaPlayer.reset();
            mPreparing = false;
            mStartWhenPrepared = false;
            updateState(STATE_IDLE);
        }
    }

    public void destroy() {
        // The source and container are kept, so a later play() builds a new player through
        // getMediaPlayer and reopens the source.
        mAudioFocusManager.abandonAudioFocus();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPreparing = false;
        mStartWhenPrepared = false;
        updateState(STATE_END);
        detachCovers();
    }

    /**
     * States in which position, duration and seek go to the player; in all others the player is
     * not asked.
     */
    private boolean hasPosition() {
        return mState == STATE_PREPARED || mState == STATE_STARTED
                || mState == STATE_PAUSED || mState == STATE_PLAYBACK_COMPLETE;
    }

    public void seekTo(int msc) {
        if (hasPosition()) {
            mMediaPlayer.seekTo(msc);
        } else {
            mStartPosition = msc;
        }
    }

    public int getCurrentPosition() {
        return hasPosition() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return hasPosition() ? mMediaPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return mState == STATE_STARTED;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void setVolume(float left, float right) {
        // Before the first open there is no player yet, so the volume is not applied.
        if (mMediaPlayer != null && mState != STATE_END) {
            mMediaPlayer.setVolume(left, right);
        }
    }

    /**
     * Only the platform MediaPlayer is there, so every plan plays with it.
     */
    public boolean switchDecoder(int decoderPlanId) {
        return true;
    }

    private void updateState(int state) {
        // Only real changes are announced, so setting the same state twice sends one STATUS_CHANGE
        // carrying the new state under int_data.
        if (mState == state) {
            return;
        }
        mState = state;
        Bundle bundle = new Bundle();
        bundle.putInt(OnPlayerEventListener.KEY_INT_DATA, state);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE, bundle);
    }

    private void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        // Receivers always hear an event before the outside listener.
        if (mReceiverGroup != null) {
            mReceiverGroup.dispatchPlayerEvent(eventCode, bundle);
        }
        if (mOnPlayerEventListener != null) {
            mOnPlayerEventListener.onPlayerEvent(eventCode, bundle);
        }
    }
}

/*
 * Gives a receiver a view built on demand and a way to send requests: the group binds its
 * listener, and the helper methods send play or stop codes through it to the other receivers and
 * then the player.
 */
package com.jaldatix.android.media.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jaldatix.android.media.receiver.IReceiver;
import com.jaldatix.android.media.receiver.OnReceiverEventListener;

/**
 * 播放器遮罩：a receiver with a view, which the player puts into its container.
 */
public abstract class BaseCover implements IReceiver {
    private final Context mContext;
    private View mCoverView;
    private OnReceiverEventListener mOnReceiverEventListener;

    public BaseCover(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The view is created on first use.
     */
    public View getView() {
        // Built once by the subclass and then reused, so the same view moves between containers
        // instead of being recreated.
        if (mCoverView == null) {
            mCoverView = onCreateCoverView(mContext);
        }
        return mCoverView;
    }

    protected abstract View onCreateCoverView(Context context);

    @Override
    public void bindReceiverEventListener(OnReceiverEventListener listener) {
        mOnReceiverEventListener = listener;
    }

    /**
     * Empty by default; ReceiverGroup calls it right after binding, so an override can already
     * send requests.
     */
    @Override
    public void onReceiverBind() {
    }

    /**
     * Requests sent before any group binds a listener are dropped.
     */
    protected void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (mOnReceiverEventListener != null) {
            mOnReceiverEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    /**
     * 请求播放：暂停中则恢复，否则重新播放
     */
    protected void requestPlayAnyState(Bundle bundle) {
        notifyReceiverEvent(OnReceiverEventListener.REQUEST_PLAY_ANY_STATE, bundle);
    }

    /**
     * 请求停止
     */
    protected void requestStop(Bundle bundle) {
        notifyReceiverEvent(OnReceiverEventListener.REQUEST_STOP, bundle);
    }
}

/*
 * Keeps receivers by key in insertion order and fans events out to them. A request from any
 * receiver goes through one internal listener to every receiver, the sender included, and then to
 * the player's listener.
 */
package com.jaldatix.android.media.receiver;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放器的遮罩组：按 key 保存 receiver，把播放器事件分发给它们，并把它们的请求交给播放器。
 */
public class ReceiverGroup {
    /**
     * LinkedHashMap keeps insertion order, and putting an existing key replaces the receiver but
     * keeps its place.
     */
    private final Map<String, IReceiver> mReceivers = new LinkedHashMap<>();
    private OnReceiverEventListener mOnReceiverEventListener;

    private final OnReceiverEventListener mInternalListener = (int eventCode, Bundle bundle) -> {
        for (IReceiver r : getReceivers()) {
            r.onReceiverEvent(eventCode, bundle);
        }
        if (mOnReceiverEventListener != null) {
            mOnReceiverEventListener.onReceiverEvent(eventCode, bundle);
        }
    };

    /**
     * A receiver added under an existing key replaces the old one.
     */
    public void addReceiver(String key, IReceiver receiver) {
        // Bound before onReceiverBind, so the receiver can already send requests from there.
        receiver.bindReceiverEventListener(mInternalListener);
        mReceivers.put(key, receiver);
        receiver.onReceiverBind();
    }

    public List<IReceiver> getReceivers() {
        // A copy, so a receiver added during a dispatch does not disturb the loop in progress.
        return new ArrayList<>(mReceivers.values());
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        mOnReceiverEventListener = listener;
    }

    public void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        for (IReceiver r : getReceivers()) {
            r.onPlayerEvent(eventCode, bundle);
        }
    }

    public void dispatchErrorEvent(int eventCode, Bundle bundle) {
        for (IReceiver r : getReceivers()) {
            r.onErrorEvent(eventCode, bundle);
        }
    }
}

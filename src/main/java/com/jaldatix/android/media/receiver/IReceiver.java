/*
 * A receiver hears player and error events from the player, and receiver events from every member
 * of its group, the one that sent them included.
 */
package com.jaldatix.android.media.receiver;

import android.os.Bundle;

/**
 * A member of a ReceiverGroup: it hears player, error and receiver events and sends its requests
 * through the listener the group binds.
 */
public interface IReceiver {
    void bindReceiverEventListener(OnReceiverEventListener listener);

    void onReceiverBind();

    void onPlayerEvent(int eventCode, Bundle bundle);

    void onErrorEvent(int eventCode, Bundle bundle);

    void onReceiverEvent(int eventCode, Bundle bundle);
}

/*
 * Callback that hands a single Message object to its implementer.
 */
package com.jaldatix.android.component_message.utils;

import io.rong.imlib.model.Message;

public interface IReceiveMessageListener {
    void onReceived(Message message);
}

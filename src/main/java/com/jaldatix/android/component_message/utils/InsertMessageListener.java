/*
 * Callback with one method, onSuccess, that hands back one Message.
 */
package com.jaldatix.android.component_message.utils;

import io.rong.imlib.model.Message;

public interface InsertMessageListener {
    void onSuccess(Message insertMessage);

}

/*
 * Callback with one method, onSuccess, that delivers a List of Message objects.
 */
package com.jaldatix.android.component_message.utils;

import io.rong.imlib.model.Message;

import java.util.List;

public interface SearchMessagesListener {
    void onSuccess(List<Message> list);

}

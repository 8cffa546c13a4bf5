/*
 * Callback with two outcomes: onError takes an int code, onSuccess a Boolean.
 */
package com.jaldatix.android.component_message.utils;

public interface IMessageUpdateDateListener {
    void onError(int errorCode);

    void onSuccess(Boolean success);
}

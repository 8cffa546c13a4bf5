/*
 * Stand-in for UMeng push's message handler (com.umeng.message.UHandler): what the push agent hands a message to.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {
    void handleMessage(Context context, UMessage msg);
}

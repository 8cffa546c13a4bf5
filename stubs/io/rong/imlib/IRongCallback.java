// Stand-in for the RongCloud IM SDK (io.rong.imlib), which no registry serves: only the members this app calls.
package io.rong.imlib;

import io.rong.imlib.model.Message;

/** Send callbacks. All of them are called on the main thread. */
public interface IRongCallback {

    interface ISendMessageCallback {
        /** The message got its local id (and is stored when its flag says so); sending starts. */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }
}

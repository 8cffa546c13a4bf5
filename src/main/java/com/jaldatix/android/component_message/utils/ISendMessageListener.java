package com.jaldatix.android.component_message.utils;

import io.rong.imlib.model.Message;

/**
 * Lifecycle callbacks for one sent message. Every callback passes the Message along with an extra
 * int code.
 */
public interface ISendMessageListener {
    /**
     * 保存数据库成功
     * @param message
     * @param code
     */
    void onAttached(Message message, int code);

    /**
     * 发送消息成功
     * @param message
     * @param code
     */
    void onSuccess(Message message, int code);

    /**
     * 发送消息失败
     * @param message
     * @param errorCode
     * @param code
     */
    void onError(Message message,int errorCode, int code);

    /**
     * 照片，音视频 0-100
     * @param message
     * @param code
     */
    void onProgress(Message message,int code);

}

package com.jaldatix.android.component_message.utils;

/**
 * Result callbacks for a connection: success, rejected token, or error code.
 */
public interface ILoginListener {
        /**
         * 连接成功
         * @param s
         */
    void onSuccess(String s);
        /**
         * 无效 Token
         */
    void onTokenIncorrect();
        /**
         * 错误连
         * @param errorCode
         */
    void onError(int errorCode);
}

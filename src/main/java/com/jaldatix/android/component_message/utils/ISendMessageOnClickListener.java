/*
 * Single no-argument callback, onClick, with no return value.
 */
package com.jaldatix.android.component_message.utils;

public interface ISendMessageOnClickListener {
    /**
     * 点击失败后的按钮
     */
    void onClick();
}

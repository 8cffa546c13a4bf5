/*
 * Error codes sent with a Bundle, first to the receivers and then to this listener, in their own
 * negative range.
 */
package com.jaldatix.android.media.event;

import android.os.Bundle;

/**
 * 播放器出错事件
 */
public interface OnErrorEventListener {
    /** 播放出错，bundle 中 "int_arg1"/"int_arg2" 为 MediaPlayer 的 what/extra */
    int ERROR_EVENT_COMMON = -88011;
    /** 数据源无法打开 */
    int ERROR_EVENT_DATA_SOURCE = -88012;

    void onErrorEvent(int eventCode, Bundle bundle);
}

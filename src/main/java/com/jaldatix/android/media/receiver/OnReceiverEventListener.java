/*
 * Request codes that receivers send; the player's default handler acts on these two, and every
 * code also reaches its listener.
 */
package com.jaldatix.android.media.receiver;

import android.os.Bundle;

/**
 * 遮罩(receiver)发出的事件，如请求播放、停止。
 */
public interface OnReceiverEventListener {
    /** 请求按当前状态播放：暂停则恢复，否则重新播放 */
    int REQUEST_PLAY_ANY_STATE = -66001;
    /** 请求停止 */
    int REQUEST_STOP = -66005;

    void onReceiverEvent(int eventCode, Bundle bundle);
}

/*
 * Player event codes, each sent first to the receivers and then to this listener; the Bundle is
 * null for every event except the status change.
 */
package com.jaldatix.android.media.event;

import android.os.Bundle;

/**
 * 播放器事件。The codes are the ones the callers compare against.
 */
public interface OnPlayerEventListener {
    /** 数据源已设置，开始加载 */
    int PLAYER_EVENT_ON_DATA_SOURCE_SET = -99001;
    /** 开始播放 */
    int PLAYER_EVENT_ON_START = -99004;
    /** 暂停 */
    int PLAYER_EVENT_ON_PAUSE = -99005;
    /** 恢复 */
    int PLAYER_EVENT_ON_RESUME = -99006;
    /** 停止 */
    int PLAYER_EVENT_ON_STOP = -99007;
    /** 播放完成 */
    int PLAYER_EVENT_ON_PLAY_COMPLETE = -99016;
    /** 准备完成 */
    int PLAYER_EVENT_ON_PREPARED = -99018;
    /** 开始出声/出画 */
    int PLAYER_EVENT_ON_RENDER_START = -99021;
    /** 播放状态改变，bundle 中 "int_data" 为新状态 */
    int PLAYER_EVENT_ON_STATUS_CHANGE = -99031;
    /** 缓冲开始 */
    int PLAYER_EVENT_ON_BUFFERING_START = -99050;
    /** 缓冲结束 */
    int PLAYER_EVENT_ON_BUFFERING_END = -99051;

    /**
     * Key under which STATUS_CHANGE carries the new state, one of the STATE_ values of
     * AudioRelationAssist.
     */
    String KEY_INT_DATA = "int_data";

    void onPlayerEvent(int eventCode, Bundle bundle);
}

/*
 * Mutable record pairing a play duration with the time it was recorded and the DataSource that was
 * playing; fields are filled through setters and read back through getters.
 */
package com.jaldatix.android.media.statistical.bean;

import com.jaldatix.android.media.entity.DataSource;

public class PlayTimeInfoBean {
    private long statisticalTime; //统计的时间
    private long playTime; //播放时间
    /**
     * Holds the caller's DataSource reference directly, so later changes to that object show
     * through this record.
     */
    private DataSource mDataSource;

    public long getStatisticalTime() {
        return statisticalTime;
    }

    public void setStatisticalTime(long statisticalTime) {
        this.statisticalTime = statisticalTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.mDataSource = dataSource;
    }
}

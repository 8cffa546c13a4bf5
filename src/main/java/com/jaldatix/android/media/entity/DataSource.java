/*
 * Holds one playable item; the player reads only data, to open it, and loop, to set looping, and
 * ignores an item whose data is null.
 */
package com.jaldatix.android.media.entity;

/**
 * 播放数据源：地址(本地路径或 http 地址)，业务 id，是否循环，是否静音。
 */
public class DataSource {
    private String data;
    private long id;
    private boolean loop;
    private boolean mute;

    /**
     * Leaves data null, which the player treats as no source at all.
     */
    public DataSource() {
    }

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}

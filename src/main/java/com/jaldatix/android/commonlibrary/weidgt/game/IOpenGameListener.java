/*
 * Callbacks for a game-opening flow: a new version found, the next step, and update progress.
 */
package com.jaldatix.android.commonlibrary.weidgt.game;

public interface IOpenGameListener {

    /**
     * 有新版本时回调，是否显示更新UI由实现方决定
     */
    void hasNewVersion();

    void doNextOperation();

    /**
     * 更新进度变化时回调，需要实现方刷新自己的UI
     *
     * @param p 进度
     */
    void showUpdateProgress(float p);

}

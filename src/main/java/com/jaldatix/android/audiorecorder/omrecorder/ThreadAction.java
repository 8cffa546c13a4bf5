package com.jaldatix.android.audiorecorder.omrecorder;

/**
 * Class responsible for managing thread
 */
interface ThreadAction {
    /**
     * Called to execute a runnable
     */
    void execute(Runnable runnable);
}

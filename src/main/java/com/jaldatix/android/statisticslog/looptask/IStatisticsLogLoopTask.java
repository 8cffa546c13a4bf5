/*
 * Describes a periodic task by id, repeat interval and per-tick callback.
 */
package com.jaldatix.android.statisticslog.looptask;

public interface IStatisticsLogLoopTask {

    String id();

    long intervalTime();

    void onLoop();

}

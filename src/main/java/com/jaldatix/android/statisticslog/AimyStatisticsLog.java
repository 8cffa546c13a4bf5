/*
 * Exposes the statistics logger as one lazily created shared instance that holds the
 * StatisticsConfig and forwards each command to the static senders of StatisticsLogService. init
 * must run before start. The service copies most settings from this config when it is created, so
 * a config set later reaches a running service only where the config is read again, such as the
 * loop task list.
 */
package com.jaldatix.android.statisticslog;

import android.content.Context;

import com.jaldatix.android.statisticslog.bean.StatisticsLogBean;
import com.jaldatix.android.statisticslog.config.StatisticsConfig;

public class AimyStatisticsLog {
    /**
     * Created on the first getInstance call, through JVM class initialisation.
     */
    private static class Holder {
        static AimyStatisticsLog INSTANCE = new AimyStatisticsLog();
    }

    private StatisticsConfig mConfig;

    private AimyStatisticsLog() {
    }

    public static AimyStatisticsLog getInstance() {
        return Holder.INSTANCE;
    }

    public AimyStatisticsLog init(StatisticsConfig config) {
        mConfig = config;
        return this;
    }

    public StatisticsConfig getConfig() {
        return mConfig;
    }

    public void start(Context context) {
        if (mConfig == null) {
            throw new RuntimeException("先调用init方法初始化");
        }
        StatisticsLogService.start(context);
    }

    public void stop() {
        StatisticsLogService.stop();
    }

    public void addLog(StatisticsLogBean bean) {
        StatisticsLogService.addLog(bean);
    }

    public void uploadCache() {
        StatisticsLogService.uploadCache();
    }

    public void clearLogCache() {
        StatisticsLogService.clearCache();
    }

    public void stopLoopTask(){
        StatisticsLogService.stopAllLoopTask();
    }

    public void stopLoopTaskById(String taskId){
        StatisticsLogService.stopLoopTaskById(taskId);
    }

    public void startLoopTask(){
        StatisticsLogService.startLoopTask();
    }
}

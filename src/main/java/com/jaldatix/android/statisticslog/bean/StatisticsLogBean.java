/*
 * Holds one statistics log entry: a storage id, a type code, an upload failure counter, a
 * timestamp used for local ordering and a free-form data string. The three static factories stamp
 * the current time and fix the type. The setters let code fill in or change fields after creation,
 * and isRealTimeLog and isImportantLog read the type code back.
 */
package com.jaldatix.android.statisticslog.bean;

import java.io.Serializable;

public class StatisticsLogBean implements Serializable {

    private static final int LOG_TYPE_NORMAL = 0;
    private static final int LOG_TYPE_IMPORTANT = 1;
    private static final int LOG_TYPE_REALTIME = 2;

    /**
     * Stays 0 until setId is called; neither constructor sets it.
     */
    private long id;
    private int logType = LOG_TYPE_NORMAL;//日志类型: 0=普通，1=重要，2=实时上传
    private int failedCount = 0;//日志上传失败次数，默认值为0
    private long updateTime;//用于实现本地按时间排序，该字段可不作为日志的一部分上传到服务器端，保存到本地即可，默认为添加时的时间，也就是执行StatisticsLogBean的normalLog等方法时的System.currentTimeMillis()
    private String data;//保存实现日志上传所需要的变长的数据，一般是json格式的String

    /**
     * Leaves logType at normal (0), failedCount at 0 and updateTime at 0, unlike the factories,
     * which stamp the current time.
     */
    public StatisticsLogBean() {

    }

    private StatisticsLogBean(long updateTime, int logType, String data) {
        this.updateTime = updateTime;
        this.logType = logType;
        this.data = data;
    }

    public static StatisticsLogBean normalLog(String data) {
        return new StatisticsLogBean(System.currentTimeMillis(), LOG_TYPE_NORMAL, data);
    }

    public static StatisticsLogBean importantLog(String data) {
        return new StatisticsLogBean(System.currentTimeMillis(), LOG_TYPE_IMPORTANT, data);
    }

    public static StatisticsLogBean realTimeLog(String data) {
        return new StatisticsLogBean(System.currentTimeMillis(), LOG_TYPE_REALTIME, data);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Any type code other than 1 or 2, including values given through setLogType, counts as
     * neither real-time nor important.
     */
    public boolean isRealTimeLog() {
        return logType == LOG_TYPE_REALTIME;
    }

    public boolean isImportantLog() {
        return logType == LOG_TYPE_IMPORTANT;
    }

    @Override
    public String toString() {
        return "id = " + id + ";updateTime = " + updateTime + ";logType = " + logType + ";failedCount = " + failedCount + ";data = " + data;
    }
}

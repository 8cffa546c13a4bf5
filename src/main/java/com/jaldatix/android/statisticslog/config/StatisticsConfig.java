/*
 * Collects the logging library's settings: debug flag, save/upload policy, storage and upload
 * implementations, batch size, maximum upload attempts, a fixed or random upload interval and
 * optional loop tasks. Values are set on the nested Builder, and build() hands the builder to the
 * private constructor, which copies each field. The constructor throws RuntimeException when
 * storage or upload was never given. The config itself has only getters.
 */
package com.jaldatix.android.statisticslog.config;

import com.jaldatix.android.statisticslog.looptask.IStatisticsLogLoopTask;
import com.jaldatix.android.statisticslog.policy.StatisticsLogPolicy;
import com.jaldatix.android.statisticslog.storage.IStatisticsLogStorage;
import com.jaldatix.android.statisticslog.upload.IStatisticsLogUpload;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志配置类
 */
public class StatisticsConfig {

    private boolean isDebug;
    private StatisticsLogPolicy mPolicy;
    private IStatisticsLogStorage mStorage;
    private IStatisticsLogUpload mUpload;
    private int maxNumOnce;
    private int maxUploadTimes;
    /**
     * These initial values are always replaced in the constructor by the builder's, so the Builder
     * defaults are the ones that take effect.
     */
    private long intervalTime = 2000;
    private long minTime = 1200;
    private long maxTime = 2000;

    private List<IStatisticsLogLoopTask> mLoopTaskList;

    private StatisticsConfig(Builder builder) {
        if (builder.mStorage == null || builder.mUpload == null) {
            throw new RuntimeException("日志上传和缓存实现类不能为null");
        }
        this.isDebug = builder.isDebug;
        this.mPolicy = builder.mPolicy;
        this.mStorage = builder.mStorage;
        this.mUpload = builder.mUpload;
        this.maxNumOnce = builder.maxNumOnce;
        this.maxUploadTimes = builder.maxUploadTimes;
        this.intervalTime = builder.intervalTime;
        this.minTime = builder.minTime;
        this.maxTime = builder.maxTime;
        // Stores the builder's own list, not a copy: it is null if addLoopTask was never called,
        // and later addLoopTask calls on the same builder also appear in configs already built
        // from it.
        this.mLoopTaskList = builder.mLoopTaskList;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isDebug() {
        return isDebug;
    }

    public StatisticsLogPolicy getPolicy() {
        return mPolicy;
    }

    public IStatisticsLogStorage getStorage() {
        return mStorage;
    }

    public IStatisticsLogUpload getUpload() {
        return mUpload;
    }

    public int getMaxNumOnce() {
        return maxNumOnce;
    }

    public int getMaxUploadTimes() {
        return maxUploadTimes;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public long getMinTime() {
        return minTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public List<IStatisticsLogLoopTask> getLoopTaskList() {
        return mLoopTaskList;
    }

    public static class Builder {
        private boolean isDebug = false;
        /**
         * Used when policy() is not called; the constructor checks only storage and upload, so a
         * null passed to policy() is kept as is.
         */
        private StatisticsLogPolicy mPolicy = StatisticsLogPolicy.DEFAULT;
        private IStatisticsLogStorage mStorage;
        private IStatisticsLogUpload mUpload;

        /**
         * 人工选择是否主动切换日志输出状态
         */
        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * 默认日志策略
         */
        public Builder policy(StatisticsLogPolicy policy) {
            mPolicy = policy;
            return this;
        }

        /**
         * 日志存储实现接口
         */
        public Builder storage(IStatisticsLogStorage storage) {
            mStorage = storage;
            return this;
        }

        /**
         * 日志上传实现接口
         */
        public Builder upload(IStatisticsLogUpload upload) {
            mUpload = upload;
            return this;
        }

        /**
         * 添加日志上传轮询任务实现接口
         */
        private List<IStatisticsLogLoopTask> mLoopTaskList;

        /**
         * The list is created on the first call; tasks keep the order they were added in, and the
         * same task can be added more than once.
         */
        public Builder addLoopTask(IStatisticsLogLoopTask loopTask) {
            if (mLoopTaskList == null) {
                mLoopTaskList = new ArrayList<>();
            }
            mLoopTaskList.add(loopTask);
            return this;
        }

        /**
         * 一次上传日志的数量，默认值为20
         */
        private int maxNumOnce = 20;

        /**
         * Stored as given with no range check; getMaxNumOnce returns 20 when this is never called.
         */
        public Builder maxNumOnce(int maxNumOnce) {
            this.maxNumOnce = maxNumOnce;
            return this;
        }

        /**
         * 最大上传次数
         */
        private int maxUploadTimes = 1;

        public Builder maxUploadTimes(int maxUploadTimes) {
            this.maxUploadTimes = maxUploadTimes;
            return this;
        }

        /**
         * 上传间隔，默认为每2000ms上传一次日志
         */
        private long intervalTime = 2000;

        public Builder intervalTime(long intervalTime) {
            this.intervalTime = intervalTime;
            return this;
        }

        /**
         * 随机时间
         */
        private long minTime = 1200;
        private long maxTime = 2000;

        /**
         * Also sets intervalTime to 0, and the bounds are kept as given, so
         * randomIntervalTime(500, 3000) yields intervalTime 0, minTime 500, maxTime 3000. Because
         * the last call wins, calling intervalTime() afterwards sets a fixed value again but
         * leaves minTime and maxTime as they were.
         */
        public Builder randomIntervalTime(long minTime, long maxTime) {
            this.intervalTime = 0;
            this.minTime = minTime;
            this.maxTime = maxTime;
            return this;
        }

        /**
         * 构建并配置
         *
         * @return 日志配置类
         */
        public StatisticsConfig build() {
            return new StatisticsConfig(this);
        }
    }
}

/*
 * Names four preset pairs of a Save setting and an Upload setting, read back through getSavePolicy
 * and getUploadPolicy. The Gson @SerializedName tags map the strings ONLYUPLOAD, ONLYSAVE and
 * NOALL to their constants. DEFAULT has no tag, so Gson uses its constant name.
 */
package com.jaldatix.android.statisticslog.policy;

import com.google.gson.annotations.SerializedName;

public enum StatisticsLogPolicy {

    /**
     * 默认状态
     */
    DEFAULT(Save.NORMAL, Upload.NORMAL),

    /**
     * 上传所有日志
     */
    @SerializedName("ONLYUPLOAD")
    ONLYUPLOAD(Save.NONE, Upload.ALL),

    /**
     * 存储所有日志，不上传
     */
    @SerializedName("ONLYSAVE")
    ONLYSAVE(Save.ALL, Upload.NONE),

    /**
     * 不保存不上传仅实时上传日志
     */
    @SerializedName("NOALL")
    NOALL(Save.NONE, Upload.NONE);

    public enum Save {
        ALL, NORMAL, NONE
    }

    public enum Upload {
        ALL, NORMAL, NONE
    }

    private Save mSavePolicy;
    private Upload mUploadPolicy;

    StatisticsLogPolicy(Save savePolicy, Upload uploadPolicy) {
        this.mSavePolicy = savePolicy;
        this.mUploadPolicy = uploadPolicy;
    }

    public Save getSavePolicy() {
        return mSavePolicy;
    }

    public Upload getUploadPolicy() {
        return mUploadPolicy;
    }

}

/*
 * Receives the outcome of a single-log upload, passing back the log itself.
 */
package com.jaldatix.android.statisticslog.upload;

import com.jaldatix.android.statisticslog.bean.StatisticsLogBean;

public interface LogUploadCallBack {

    void onSuccess(StatisticsLogBean log);

    void onFailed(Throwable throwable, StatisticsLogBean log);

}

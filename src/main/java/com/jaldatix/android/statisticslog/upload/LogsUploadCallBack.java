/*
 * Receives the outcome of a batch upload; failure reports carry the cause and the batch.
 */
package com.jaldatix.android.statisticslog.upload;

import com.jaldatix.android.statisticslog.bean.StatisticsLogBean;

import java.util.List;

public interface LogsUploadCallBack {

    void onSuccess(List<StatisticsLogBean> logBeans);

    void onFailed(Throwable throwable, List<StatisticsLogBean> logBeans);
}

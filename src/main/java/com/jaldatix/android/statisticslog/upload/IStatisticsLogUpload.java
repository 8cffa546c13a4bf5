/*
 * Contract for sending one log or a batch, reporting results through callbacks, and cancelling all
 * uploads.
 */
package com.jaldatix.android.statisticslog.upload;

import com.jaldatix.android.statisticslog.bean.StatisticsLogBean;

import java.util.List;

public interface IStatisticsLogUpload {

    void uploadLog(StatisticsLogBean log, LogUploadCallBack callBack);

    void uploadLogs(List<StatisticsLogBean> logs, LogsUploadCallBack callBack);

    void cancelAll();

}

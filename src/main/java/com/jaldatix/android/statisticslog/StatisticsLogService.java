/*
 * Runs a background service that caches statistics logs in a storage and sends them to an
 * uploader, either alone or in batches. The static senders turn each command into a local
 * broadcast, and the receiver registered in onCreate dispatches it to the matching method on the
 * service instance. Real-time logs are uploaded one at a time. Other logs are stored and sent as a
 * batch when the cache reaches maxCountOnce, on start, on request, or when the self-rescheduling
 * main timer fires. isUploading allows one batch in flight, and optional loop tasks from the
 * config run on their own timers, keyed by id.
 */
package com.jaldatix.android.statisticslog;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.jaldatix.android.baselibrary.http.response.ApiException;
import com.jaldatix.android.baselibrary.utils.SchedulersUtil;
import com.jaldatix.android.statisticslog.bean.StatisticsLogBean;
import com.jaldatix.android.statisticslog.looptask.IStatisticsLogLoopTask;
import com.jaldatix.android.statisticslog.storage.IStatisticsLogStorage;
import com.jaldatix.android.statisticslog.upload.IStatisticsLogUpload;
import com.jaldatix.android.statisticslog.upload.LogUploadCallBack;
import com.jaldatix.android.statisticslog.upload.LogsUploadCallBack;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 日志统计打点服务
 * <p>
 * 上传日志的触发有两种情况：
 * 1.满足上报时间，倒计时超过设定的时间
 * 2.新日志达到设定的一次上报数量
 * <p>
 * 遇到异常直接抛弃此次任务
 */
public class StatisticsLogService extends Service {
    /**
     * Action names are matched only within this process through LocalBroadcastManager. A new
     * action must also be added to the filter in initBroadcast and to the receiver, or it is never
     * handled.
     */
    private static final String ACTION_STATISTICS_LOG_STOP = "action_statistics_log_stop";
    private static final String ACTION_STATISTICS_LOG_NEWLOG = "action_statistics_log_newlog";
    private static final String KEY_STATISTICS_LOG_BEAN = "key_statistics_log_bean";
    private static final String ACTION_STATISTICS_LOG_CLEARCACHE = "action_statistics_log_clearcache";
    private static final String ACTION_STATISTICS_LOG_UPLOADCACHE = "action_statistics_log_uploadcache";
    private static final String ACTION_STATISTICS_LOG_STOPALLLOOPTASK = "action_statistics_log_stopalllooptask";
    private static final String ACTION_STATISTICS_LOG_STOPLOOPTASK = "action_statistics_log_stoplooptask";
    private static final String ACTION_STATISTICS_LOG_STARTLOOPTASK = "action_statistics_log_startlooptask";
    private static final String KEY_STATISTICS_LOG_TASK_ID = "key_statistics_log_task_id";
    /**
     * This is static so the static senders can reach the running service. It is null until
     * onCreate calls initBroadcast, and again after onDestroy.
     */
    private static LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Delay of the current main timer cycle in milliseconds, recomputed by each startMainTask
     * call.
     */
    private long delay = 0;
    /**
     * Set just before a batch upload starts and cleared only by mLogsUploadCallBack, on success or
     * failure. While it is true, uploadMaxNumberLog does nothing, so at most one batch is in
     * flight.
     */
    private boolean isUploading = false;
    private Random mRandom = new Random();

    private IStatisticsLogUpload mStatisticsLogUpload;
    private IStatisticsLogStorage mStatisticsLogStorage;
    /**
     * minIntervalTime and intervalTimeRange are set only when intervalTime is 0, and are used only
     * in that case.
     */
    private long minIntervalTime;
    private long intervalTime;
    private long intervalTimeRange;
    private int maxFailedCount;
    private int maxCountOnce;

    //定时任务上传保存
    private Disposable mainTaskDisposable;
    /**
     * Running loop task timers keyed by task id; put replaces the stored entry for a repeated id.
     */
    private Map<String, Disposable> loopTaskDisposableMap;

    /**
     * startService creates the service only if it is not running, so onCreate and its setup run
     * once per service lifetime. Commands sent before onCreate registers the receiver take the
     * fallback in sendLocalBroadcast.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StatisticsLogService.class);
        context.startService(intent);
    }

    /**
     * Handled by the receiver, which cancels all work and calls stopSelf. If it is sent while no
     * service is registered, it is dropped.
     */
    public static void stop() {
        Intent intent = new Intent(ACTION_STATISTICS_LOG_STOP);
        sendLocalBroadcast(intent);
    }

    public static void addLog(StatisticsLogBean statisticsLogBean) {
        Intent intent = new Intent(ACTION_STATISTICS_LOG_NEWLOG);
        intent.putExtra(KEY_STATISTICS_LOG_BEAN, statisticsLogBean);
        sendLocalBroadcast(intent);
    }

    public static void clearCache() {
        Intent intent = new Intent(ACTION_STATISTICS_LOG_CLEARCACHE);
        sendLocalBroadcast(intent);
    }

    public static void uploadCache() {
        Intent intent = new Intent(ACTION_STATISTICS_LOG_UPLOADCACHE);
        sendLocalBroadcast(intent);
    }

    public static void startLoopTask() {
        Intent intent = new Intent(ACTION_STATISTICS_LOG_STARTLOOPTASK);
        sendLocalBroadcast(intent);
    }

    public static void stopAllLoopTask() {
        Intent intent = new Intent(ACTION_STATISTICS_LOG_STOPALLLOOPTASK);
        sendLocalBroadcast(intent);
    }

    /**
     * A null id matches no key, so nothing is stopped.
     */
    public static void stopLoopTaskById(String taskId) {
        Intent intent = new Intent(ACTION_STATISTICS_LOG_STOPLOOPTASK);
        intent.putExtra(KEY_STATISTICS_LOG_TASK_ID, taskId);
        sendLocalBroadcast(intent);
    }

    /**
     * When no service is registered (not yet, or no longer), new logs are written straight to
     * storage so they are picked up by the first upload. Every other command is dropped. This path
     * relies on init having set the config.
     */
    private static void sendLocalBroadcast(Intent intent) {
        // LocalBroadcastManager.sendBroadcast queues the intent and returns; the receiver runs
        // later on the main thread.
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.sendBroadcast(intent);
        } else {
            if (intent.getAction() != null && intent.getAction().equals(ACTION_STATISTICS_LOG_NEWLOG)) {
                StatisticsLogBean bean = (StatisticsLogBean) intent.getSerializableExtra(KEY_STATISTICS_LOG_BEAN);
                if (bean != null) {
                    // On this path a real-time log is also only stored, so it goes out with the
                    // next batch rather than alone.
                    AimyStatisticsLog.getInstance().getConfig().getStorage().add(bean);
                }
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Values are copied once here, so changing the config afterwards does not affect these
        // fields. getConfig must be non-null, which AimyStatisticsLog.start checks before starting
        // the service.
        mStatisticsLogUpload = AimyStatisticsLog.getInstance().getConfig().getUpload();
        mStatisticsLogStorage = AimyStatisticsLog.getInstance().getConfig().getStorage();
        maxFailedCount = AimyStatisticsLog.getInstance().getConfig().getMaxUploadTimes();
        maxCountOnce = AimyStatisticsLog.getInstance().getConfig().getMaxNumOnce();
        intervalTime = AimyStatisticsLog.getInstance().getConfig().getIntervalTime();
        // An intervalTime of 0 selects a random delay per cycle between getMinTime and getMaxTime.
        if (intervalTime == 0) {
            minIntervalTime = AimyStatisticsLog.getInstance().getConfig().getMinTime();
            intervalTimeRange = AimyStatisticsLog.getInstance().getConfig().getMaxTime() - AimyStatisticsLog.getInstance().getConfig().getMinTime();
        }
        // The receiver is registered first so that commands sent from now on reach this instance.
        // Cached logs, including those stored by the fallback while no service ran, are then sent
        // as a batch before the timers start.
        initBroadcast();
        uploadMaxNumberLog();
        startMainTask();
        initLoopTasks();
    }

    private void initBroadcast() {
        // Setting the static field switches sendLocalBroadcast from its storage fallback to
        // broadcasts.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_STATISTICS_LOG_STOP);
        intentFilter.addAction(ACTION_STATISTICS_LOG_NEWLOG);
        intentFilter.addAction(ACTION_STATISTICS_LOG_CLEARCACHE);
        intentFilter.addAction(ACTION_STATISTICS_LOG_UPLOADCACHE);
        intentFilter.addAction(ACTION_STATISTICS_LOG_STOPALLLOOPTASK);
        intentFilter.addAction(ACTION_STATISTICS_LOG_STOPLOOPTASK);
        intentFilter.addAction(ACTION_STATISTICS_LOG_STARTLOOPTASK);
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void initLoopTasks() {
        loopTaskDisposableMap = new HashMap<>();
        startLoopTaskImpl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers and loop tasks are disposed by the stop action through stopAllTask, not here.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        // From here on, new logs are written straight to storage by the fallback and other
        // commands are dropped.
        mLocalBroadcastManager = null;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(ACTION_STATISTICS_LOG_STOP)) {
                    //停止所有任务
                    stopAllTask();
                    //销毁服务
                    stopSelf();
                } else if (intent.getAction().equals(ACTION_STATISTICS_LOG_NEWLOG)) {
                    //新日志
                    StatisticsLogBean bean = (StatisticsLogBean) intent.getSerializableExtra(KEY_STATISTICS_LOG_BEAN);
                    // A missing bean extra is ignored.
                    if (bean != null)
                        processNewLog(bean);
                } else if (intent.getAction().equals(ACTION_STATISTICS_LOG_CLEARCACHE)) {
                    //清除所有缓存日志
                    clearCacheImpl();
                } else if (intent.getAction().equals(ACTION_STATISTICS_LOG_UPLOADCACHE)) {
                    //立即上传缓存日志
                    uploadMaxNumberLog();
                } else if (intent.getAction().equals(ACTION_STATISTICS_LOG_STOPALLLOOPTASK)) {
                    //停止所有循环任务
                    stopAllLoopTaskImpl();
                } else if (intent.getAction().equals(ACTION_STATISTICS_LOG_STOPLOOPTASK)) {
                    // May be null when the extra is absent; stopLoopTaskByIdImpl then stops
                    // nothing.
                    String id = intent.getStringExtra(KEY_STATISTICS_LOG_TASK_ID);
                    stopLoopTaskByIdImpl(id);
                } else if (intent.getAction().equals(ACTION_STATISTICS_LOG_STARTLOOPTASK)) {
                    startLoopTaskImpl();
                }
            }
        }
    };

    private void processNewLog(StatisticsLogBean bean) {
        // Real-time logs skip storage and the isUploading check. They reach storage only through
        // uploadFailedSaveLog after a failed upload.
        if (bean.isRealTimeLog()) {
            //实时上报
            uploadLog(bean);
        } else {
            //缓存新日志
            saveNewLog(bean);
        }
    }

    private void uploadLog(StatisticsLogBean bean) {
        mStatisticsLogUpload.uploadLog(bean, mLogUploadCallBack);
    }

    private void uploadLogs(List<StatisticsLogBean> list) {
        mStatisticsLogUpload.uploadLogs(list, mLogsUploadCallBack);
    }

    /**
     * isUploading stays true until one of these two methods runs for the batch in flight.
     */
    private LogsUploadCallBack mLogsUploadCallBack = new LogsUploadCallBack() {
        @Override
        public void onSuccess(List<StatisticsLogBean> beanList) {
            //上传成功
            deleteLogs(beanList);
            isUploading = false;
        }

        @Override
        public void onFailed(Throwable exception, List<StatisticsLogBean> beanList) {
            // An ApiException counts as a server rejection, so the batch is deleted. Any other
            // failure leaves the batch in storage unchanged, to be sent again by a later batch.
            if (exception instanceof ApiException) {
                //服务端拒绝，直接删除
                deleteLogs(beanList);
            }
            isUploading = false;
        }
    };

    private LogUploadCallBack mLogUploadCallBack = new LogUploadCallBack() {
        @Override
        public void onSuccess(StatisticsLogBean bean) {
            deleteLog(bean);
        }

        @Override
        public void onFailed(Throwable exception, StatisticsLogBean bean) {
            // Only real-time logs are uploaded singly, so this applies the failed-count rule to a
            // real-time log.
            uploadFailedSaveLog(bean);
        }
    };

    private void saveNewLog(StatisticsLogBean bean) {
        // The bean is added before counting, so the log that brings the cache to maxCountOnce
        // triggers the batch: with maxCountOnce 50, the 50th cached log starts an upload. If a
        // batch is already in flight, the logs wait for the timer or a later add.
        mStatisticsLogStorage.add(bean);
        //超过上限就直接上传，不需要等到定时任务
        if (mStatisticsLogStorage.getCacheCount() >= maxCountOnce) {
            uploadMaxNumberLog();
        }
    }

    private void uploadFailedSaveLog(StatisticsLogBean bean) {

        // Only real-time or important logs are kept. They are kept while getFailedCount()+1 <=
        // maxFailedCount, with that count stored. For example, with maxFailedCount 3, failed
        // counts 0 to 2 are re-cached and 3 is dropped.
        if (bean.isRealTimeLog() || bean.isImportantLog()) {
            //实时与重要日志计算失败次数
            int count = bean.getFailedCount();
            count++;
            //未超过最大失败次数就缓存
            if (count <= maxFailedCount) {
                // Storing the raised count and update time lets the next failure continue counting
                // from it.
                bean.setFailedCount(count);
                bean.setUpdateTime(System.currentTimeMillis());
                mStatisticsLogStorage.updateIfAdd(bean);
            }
        }
    }

    /**
     * Applies the same failed-count rule per bean as uploadFailedSaveLog, then writes all kept
     * beans in one storage call; an empty result skips that call.
     */
    private void uploadFailedSaveLogs(List<StatisticsLogBean> list) {
        ArrayList<StatisticsLogBean> needCacheList = new ArrayList<>();
        for (StatisticsLogBean bean : list) {
            if (bean.isRealTimeLog() || bean.isImportantLog()) {
                //实时与重要日志计算失败次数
                int count = bean.getFailedCount();
                count++;
                //未超过最大失败次数就缓存
                if (count <= maxFailedCount) {
                    bean.setFailedCount(count);
                    bean.setUpdateTime(System.currentTimeMillis());
                    needCacheList.add(bean);
                }
            }
        }
        if (!needCacheList.isEmpty()) {
            mStatisticsLogStorage.updateListIfAdd(needCacheList);
        }

    }

    private void deleteLog(StatisticsLogBean bean) {
        mStatisticsLogStorage.delete(bean);
    }

    private void deleteLogs(List<StatisticsLogBean> list) {
        mStatisticsLogStorage.deleteList(list);
    }

    private void uploadMaxNumberLog() {
        if (!isUploading) {
            // Asks storage for a batch limited by maxCountOnce. A null or empty result leaves
            // isUploading false and sends nothing.
            List<StatisticsLogBean> list = mStatisticsLogStorage.getNumberLogs(maxCountOnce);
            if (list != null && !list.isEmpty()) {
                // Set before uploadLogs so that any call made while the request is pending returns
                // at the check above.
                isUploading = true;
                uploadLogs(list);
            }
        }
    }

    private void startMainTask() {
        // A nonzero intervalTime gives a fixed period; otherwise each cycle draws a new delay.
        delay = intervalTime;
        if (delay == 0) {
            // nextInt needs a positive bound, so getMaxTime must exceed getMinTime when
            // intervalTime is 0. For example, min 10000 and max 70000 give a range of 60000 and a
            // delay from 10000 up to 69999 ms.
            delay = mRandom.nextInt((int) intervalTimeRange) + minIntervalTime;
        }
        // Emits once after the delay, runs a batch upload, and on completion calls startMainTask
        // again, so the timer repeats. mainTaskDisposable is replaced each cycle with the current
        // one, which stopAllTask disposes. An error goes to the empty error consumer and
        // onComplete does not follow, so a thrown exception ends the repeating timer.
        mainTaskDisposable = Observable.just(0)
                .delay(delay, TimeUnit.MILLISECONDS)
                .map(new Function<Integer, Object>() {
                    @Override
                    public Object apply(Integer integer) throws Exception {
                        uploadMaxNumberLog();
                        return integer;
                    }
                })
                .compose(SchedulersUtil.INSTANCE.applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        startMainTask();
                    }
                });
    }

    /**
     * Cancels pending uploads, loop tasks and the main timer. It is called only for the stop
     * action, just before stopSelf.
     */
    private void stopAllTask() {
        //取消所有请求
        mStatisticsLogUpload.cancelAll();
        stopAllLoopTaskImpl();
        //取消定时任务
        if (mainTaskDisposable != null && !mainTaskDisposable.isDisposed()) {
            mainTaskDisposable.dispose();
        }
    }

    private void startLoopTaskImpl() {
        // Stops running loop tasks first so that repeated starts do not duplicate timers. The task
        // list is read from the config on every call, so the current config list is used.
        stopAllLoopTaskImpl();
        List<IStatisticsLogLoopTask> listTask = AimyStatisticsLog.getInstance().getConfig().getLoopTaskList();
        if (listTask != null) {
            for (IStatisticsLogLoopTask task : listTask) {
                startLoopTsk(task);
            }
        }
    }

    private void startLoopTsk(IStatisticsLogLoopTask loopTask) {
        // Observable.interval first fires after one interval and then every interval, calling
        // onLoop each time. An exception from onLoop goes to the empty error consumer and ends
        // that task's timer.
        Disposable disposable = Observable.interval(
                loopTask.intervalTime(),
                TimeUnit.MILLISECONDS)
                .map(new Function<Long, Object>() {
                    @Override
                    public Object apply(Long aLong) throws Exception {
                        loopTask.onLoop();
                        return aLong;
                    }
                })
                .compose(SchedulersUtil.INSTANCE.applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // Stored by id so that stopLoopTaskByIdImpl and stopAllLoopTaskImpl can dispose it.
        loopTaskDisposableMap.put(loopTask.id(), disposable);
    }

    private void stopAllLoopTaskImpl() {
        // The map is null until initLoopTasks runs.
        if (loopTaskDisposableMap != null) {
            for (String key : loopTaskDisposableMap.keySet()) {
                if (!loopTaskDisposableMap.get(key).isDisposed()) {
                    loopTaskDisposableMap.get(key).dispose();
                }
            }
            // Clearing after the loop avoids changing the map while iterating over its keys.
            loopTaskDisposableMap.clear();
        }
    }

    private void stopLoopTaskByIdImpl(String id) {
        if (loopTaskDisposableMap != null) {
            for (String key : loopTaskDisposableMap.keySet()) {
                // Only the entry whose key equals id is disposed; an unknown id changes nothing.
                if (key.equals(id) && !loopTaskDisposableMap.get(key).isDisposed()) {
                    loopTaskDisposableMap.get(key).dispose();
                }
            }
            // Removed after the loop so the key set is not changed during iteration.
            loopTaskDisposableMap.remove(id);
        }
    }

    private void clearCacheImpl() {
        // Asks storage to delete all cached logs; a batch already in flight is not cancelled.
        mStatisticsLogStorage.deleteAll();
    }

}

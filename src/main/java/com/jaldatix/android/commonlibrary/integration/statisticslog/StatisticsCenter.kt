/*
 * Acts as the entry point for app statistics. It configures the AimyStatisticsLog SDK with this
 * module's storage, uploader and two loop tasks, then screens each event before handing it over.
 * Rules are built once when the object is first accessed. putEvent checks every validity rule,
 * uses the real-time rule to choose the log kind, serialises the event to JSON and adds it to the
 * SDK. The other public methods only forward to the same SDK singleton.
 */
package com.jaldatix.android.commonlibrary.integration.statisticslog

import android.content.Context

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.commonlibrary.BuildConfigApp
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.integration.statisticslog.looptask.RecordOnlineTimeTask
import com.jaldatix.android.commonlibrary.integration.statisticslog.looptask.UploadOnlineTimeTask
import com.jaldatix.android.commonlibrary.integration.statisticslog.rule.EventRule
import com.jaldatix.android.commonlibrary.integration.statisticslog.storage.StatisticsLogStorage
import com.jaldatix.android.commonlibrary.integration.statisticslog.upload.StatisticsLogUpload
import com.jaldatix.android.commonlibrary.utils.GsonUtil
import com.jaldatix.android.statisticslog.AimyStatisticsLog
import com.jaldatix.android.statisticslog.bean.StatisticsLogBean
import com.jaldatix.android.statisticslog.config.StatisticsConfig
import com.jaldatix.android.statisticslog.policy.StatisticsLogPolicy

/**
 * description:
 * 统计中心,埋点、缓存、上传日志的入口
 */
object StatisticsCenter {

    //一次最大上传缓存数量
    private const val maxOnceNum = 20
    //最大重传次数
    private const val reuploadTimes = 1
    //日志请求最短间隔 1 分钟
    private const val minIntervalTime = 60 * 1000L
    //日志请求最长间隔 2 分钟
    private const val maxIntervalTime = 120 * 1000L
    //判断是否符合有效事件的规则，不符合则不做上报
    private val eventValidRules = mutableListOf<EventRule>()
    //判断是否为实时事件的规则
    private lateinit var  realTimeEventRule: EventRule

    /**
     * Runs on first access to the object, before any caller method. It reads string resources
     * through BaseApplication.INSTANCE, so that instance must already be usable at that moment.
     */
    init {
        initRules()
    }

    /**
     * 初始化数据合规要求规则
     * 以下事件必须满足
     *  - 元素点击事件必须来自指定的页面
     *  - 启动、在线事件必须有用户登录
     */
    private fun initRules() {
        // Seven allowed page names, taken from string resources so they match the names used for
        // the pages themselves.
        val pageList= arrayListOf<String>()
        pageList.add(BaseApplication.INSTANCE.getString(R.string.page_name_main_home))
        pageList.add(BaseApplication.INSTANCE.getString(R.string.page_name_mine))
        pageList.add(BaseApplication.INSTANCE.getString(R.string.page_name_main_square))
        pageList.add(BaseApplication.INSTANCE.getString(R.string.page_name_homePage))
        pageList.add(BaseApplication.INSTANCE.getString(R.string.page_name_feedRelease))
        pageList.add(BaseApplication.INSTANCE.getString(R.string.page_name_login))
        pageList.add(BaseApplication.INSTANCE.getString(R.string.page_name_heartbeat))
        // Binds the page list to ELEMENT_CLICK events and adds it to the validity rules, which
        // putEvent requires all to pass.
        val pageRule = EventRule.PageRule(StatisticsLogConstant.EventId.ELEMENT_CLICK, pageList)
        eventValidRules.add(pageRule)
        // ONLINE appears here and also in the must-login list below. An online event therefore
        // goes through both rules.
        val realTimeEventList= mutableListOf<String>()
        realTimeEventList.add(StatisticsLogConstant.EventId.FEED_RELEASE)
        realTimeEventList.add(StatisticsLogConstant.EventId.FEED_COMMENT_RELEASE)
        realTimeEventList.add(StatisticsLogConstant.EventId.SOULMATCH_SUCCESS)
        realTimeEventList.add(StatisticsLogConstant.EventId.HEARTBEAT_OPERATE)
        realTimeEventList.add(StatisticsLogConstant.EventId.USERACTION_SHARE)
        realTimeEventList.add(StatisticsLogConstant.EventId.ONLINE)
        realTimeEventList.add(StatisticsLogConstant.EventId.CHAT_ENTER)
        realTimeEventList.add(StatisticsLogConstant.EventId.USERPAGE_OTHER)
        // This is the only place the lateinit is assigned. It is never added to eventValidRules,
        // so it cannot reject an event; it only decides between a real-time log and a normal log.
        realTimeEventRule = EventRule.RealTimeRule(realTimeEventList)
        val mustLoginEventList= mutableListOf<String>()
        mustLoginEventList.add(StatisticsLogConstant.EventId.ONLINE)
        mustLoginEventList.add(StatisticsLogConstant.EventId.STARTAPP)
        // This is the second and last validity rule. Their order in the list does not matter,
        // because putEvent evaluates every one of them.
        val loginRule = EventRule.LoginRule(mustLoginEventList)
        eventValidRules.add(loginRule)
    }

    /**
     * 初始化日志配置
     */
    fun init(context: Context) {
        StatisticsPageUtil.init(context)
        // The SDK receives a random interval between 60 000 and 120 000 ms, a batch limit of 20
        // logs and one re-upload attempt. It also gets this package's own storage and upload
        // implementations.
        val config = StatisticsConfig.builder()
            .isDebug(BuildConfigApp.DEBUG)
            .randomIntervalTime(minIntervalTime, maxIntervalTime)
            .maxNumOnce(maxOnceNum)
            .maxUploadTimes(reuploadTimes)
            .policy(StatisticsLogPolicy.DEFAULT)
            .storage(StatisticsLogStorage())
            .upload(StatisticsLogUpload())
            .addLoopTask(RecordOnlineTimeTask())
            .addLoopTask(UploadOnlineTimeTask())
            .build()
        // The config is handed to the SDK before start is called with the context.
        AimyStatisticsLog.getInstance().init(config)
        AimyStatisticsLog.getInstance().start(context)
    }

    /**
     * 手动触发请求上传日志到服务器
     */
    fun uploadCacheLogs() {
        // Forwards directly to the SDK, with no rule checks applied here.
        AimyStatisticsLog.getInstance().uploadCache()
    }

    /**
     * 手动请求删除缓存的日志数据
     */
    fun clearCacheLogs() {
        AimyStatisticsLog.getInstance().clearLogCache()
    }

    /**
     * 给SDK塞数据，不符合有效规则的事件不上报，符合实时规则的事件作为实时日志上报
     * @param event 统计事件
     */
    fun putEvent(event: StatisticsEvent) {
        // Starts as true, so with no rules every event would be reported. A single failing rule
        // sets it to false, and later rules cannot set it back.
        var isValid=true
        // The loop checks every rule even after one fails. Only the combined result matters.
        for(rule in eventValidRules){
            if(!rule.isComply(event)){
                isValid=false
            }
        }
        if(isValid){
            // For example, an ONLINE event that passes both validity rules becomes a realTimeLog.
            // A passing ELEMENT_CLICK event is not in the real-time list, so it becomes a
            // normalLog.
            val bean = if(realTimeEventRule.isComply(event)){
                // Both branches serialise the whole event with GsonUtil. The two log kinds differ
                // only in which factory wraps the JSON.
                StatisticsLogBean.realTimeLog(GsonUtil.gsonString(event))
            }else{
                StatisticsLogBean.normalLog(GsonUtil.gsonString(event))
            }
            // Only valid events reach this line. Rejected ones are dropped without any return
            // value or exception.
            AimyStatisticsLog.getInstance().addLog(bean)
        }
    }

    /**
     * 停止所有循环任务
     */
    fun stopLoopTask() {
        // This method and the two below only forward to the SDK. Task ids are resolved by the SDK,
        // not by this object.
        AimyStatisticsLog.getInstance().stopLoopTask()
    }

    /**
     * 根据任务id，停止对应任务
     */
    fun stopLoopTaskById(taskId: String) {
        AimyStatisticsLog.getInstance().stopLoopTaskById(taskId)
    }

    /**
     * 开始所有循环任务
     */
    fun startLoopTask() {
        AimyStatisticsLog.getInstance().startLoopTask()
    }

}

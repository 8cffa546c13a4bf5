/*
 * Counts how long the app has been online today and keeps the total in MMKV under KEY_ONLINE_TIME,
 * with the day it belongs to under KEY_ONLINE_DATE. On creation it restores today's total if the
 * stored date is today, and otherwise records today's date and starts from 0. Each onLoop call
 * adds one full interval, clears the total when the day has changed, and then stores the total
 * again. UploadOnlineTimeTask reads the stored value.
 */
package com.jaldatix.android.commonlibrary.integration.statisticslog.looptask

import com.jaldatix.android.statisticslog.looptask.IStatisticsLogLoopTask
import com.blankj.utilcode.util.TimeUtils
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date

class RecordOnlineTimeTask:IStatisticsLogLoopTask {
    companion object{
        const val id=99998L
        /**
         * 30 000 ms; each onLoop assumes exactly this much online time has passed since the
         * previous call.
         */
        const val intervalTime=30*1000L
    }
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    private var cacheDate:Date?=null
    private var onlineTime=0L

    init {
        val dateCache= MMKV.defaultMMKV().getString("KEY_ONLINE_DATE","")
        if(dateCache.isNullOrBlank()){
            cacheDate=Date(System.currentTimeMillis())
            MMKV.defaultMMKV().encode("KEY_ONLINE_DATE",dateFormat.format(Date(System.currentTimeMillis())))
        }else{
            // Parsing a day-only string gives midnight of that day, which is enough for the
            // isToday check.
            cacheDate=dateFormat.parse(dateCache)
            if(TimeUtils.isToday(cacheDate)) {
                onlineTime=MMKV.defaultMMKV().decodeLong("KEY_ONLINE_TIME",0L)
            }else{
                // A stale date is replaced while onlineTime stays 0, but the old KEY_ONLINE_TIME
                // value stays in storage until the first onLoop overwrites it.
                MMKV.defaultMMKV().encode("KEY_ONLINE_DATE",dateFormat.format(Date(System.currentTimeMillis())))
            }
        }
    }
    override fun onLoop() {
        // The interval is added before the day check, so on the tick after midnight the time is
        // counted and then cleared to 0. For example, after two ticks on the same day, 60 000 is
        // stored.
        onlineTime+=intervalTime
        if(!TimeUtils.isToday(cacheDate)){
            onlineTime=0
            cacheDate=Date(System.currentTimeMillis())
            MMKV.defaultMMKV().encode("KEY_ONLINE_DATE",dateFormat.format(Date(System.currentTimeMillis())))
        }
        MMKV.defaultMMKV().encode("KEY_ONLINE_TIME",onlineTime)
    }

    override fun intervalTime(): Long {
        return intervalTime
    }

    override fun id(): String {
        return id.toString()
    }

}

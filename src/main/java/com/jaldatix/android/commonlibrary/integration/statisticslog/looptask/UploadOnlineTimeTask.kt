/*
 * Once a minute, reads the online time that RecordOnlineTimeTask stores under KEY_ONLINE_TIME and
 * queues it to StatisticsCenter as an OnlineEvent carrying the millisecond count as text.
 */
package com.jaldatix.android.commonlibrary.integration.statisticslog.looptask

import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.statisticslog.looptask.IStatisticsLogLoopTask
import com.tencent.mmkv.MMKV

class UploadOnlineTimeTask:IStatisticsLogLoopTask {
    companion object{
        const val id=99999L
        const val intervalTime=60*1000L
    }
    override fun onLoop() {
        // If nothing has been recorded yet, the default gives an event with "0".
        MMKV.defaultMMKV().decodeLong("KEY_ONLINE_TIME",0L).also {
            val event = StatisticsEvent.OnlineEvent(it.toString())
            StatisticsCenter.putEvent(event)
        }

    }

    override fun intervalTime(): Long {
        return intervalTime
    }

    override fun id(): String {
        return id.toString()
    }

}

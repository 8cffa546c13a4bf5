/*
 * Filters statistics events: isComply tells whether an event may pass, and the base rule lets
 * every event through. RealTimeRule passes only events in its list. PageRule and LoginRule each
 * check only their own event id or ids and pass every other event unchanged.
 */
package com.jaldatix.android.commonlibrary.integration.statisticslog.rule

import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent

sealed class EventRule {
    open fun isComply(event: StatisticsEvent):Boolean{
        return true
    }

    class RealTimeRule(
        val eventIdList: List<String>
    ):EventRule(){
        override fun isComply(event: StatisticsEvent): Boolean {
            // Unlike the other two rules, any event id that is not listed is rejected here.
            return eventIdList.contains(event.eventId)
        }
    }

    class PageRule(
        val eventId:String,
        val allowPageList: List<String>
    ):EventRule(){
        override fun isComply(event: StatisticsEvent): Boolean {
            // For example, with eventId "a" and allowPageList ["home"], an "a" event on "home"
            // passes, an "a" event on another page fails, and any other event passes.
            return if (eventId==event.eventId){
               allowPageList.contains(event.nowPage)
            }else{
                true
            }
        }
    }

    /**
     * [eventIdList] 需统计的事件
     * */
    class LoginRule(val eventIdList: List<String>): EventRule() {
        override fun isComply(event: StatisticsEvent): Boolean {
            return if (eventIdList.contains(event.eventId)){
                // Listed events pass only while getUserID returns a non-null value.
                UserManager.instance.getUserID() != null
            }else{
                true
            }
        }

    }
}

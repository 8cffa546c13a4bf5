/*
 * Converts statistics log beans to and from their database entity, field by field, one at a time
 * or as lists. The list methods run each element through the single-item conversion and return a
 * new list in the same order. StatisticsLogStorage uses these conversions around its box writes
 * and reads, so a field added to one class must be copied in both directions here.
 */
package com.jaldatix.android.commonlibrary.integration.statisticslog.event

import com.jaldatix.android.baselibrary.db.StatisticsLogDBBean
import com.jaldatix.android.statisticslog.bean.StatisticsLogBean

object StatisticsLogBeanHelper{
    fun coverToDBBean(bean:StatisticsLogBean): StatisticsLogDBBean {
        val dbBean= StatisticsLogDBBean()
        // An id of 0 is not copied, so the entity keeps its own default id, which ObjectBox put
        // treats as a new object.
        if(bean.id!=0L) {
            dbBean.id = bean.id
        }
        dbBean.logType=bean.logType
        dbBean.updateTime=bean.updateTime
        dbBean.failedCount=bean.failedCount
        // Null data is skipped rather than written, leaving the entity's default data value.
        bean.data?.let {
            dbBean.data=it
        }
        return dbBean
    }
    fun coverToDBBeanList(list:List<StatisticsLogBean>):List<StatisticsLogDBBean>{
        val list2 = arrayListOf<StatisticsLogDBBean>()
        list.forEach {
            list2.add(coverToDBBean(it))
        }
        return list2
    }
    fun coverFromDBBean(dbBean: StatisticsLogDBBean):StatisticsLogBean{
        val bean=StatisticsLogBean()
        bean.id=dbBean.id
        bean.logType=dbBean.logType
        bean.updateTime=dbBean.updateTime
        bean.failedCount=dbBean.failedCount
        bean.data=dbBean.data

        return bean
    }
    fun coverFromDBBeanList(dbList:List<StatisticsLogDBBean>) :List<StatisticsLogBean>{
        val list= arrayListOf<StatisticsLogBean>()
        dbList.forEach {
            list.add(coverFromDBBean(it))
        }
        return list
    }
}

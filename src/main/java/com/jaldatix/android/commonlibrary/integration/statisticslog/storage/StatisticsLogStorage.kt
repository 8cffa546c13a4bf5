/*
 * Keeps statistics log records in an ObjectBox box. Beans are converted to database entities on
 * the way in and back to new beans on the way out through StatisticsLogBeanHelper. The BoxStore
 * comes from the application's Kodein container, and the box is opened once at construction.
 * Writes put converted copies, so ids assigned by put reach the caller only as the return value of
 * add and are not set on the passed beans.
 */
package com.jaldatix.android.commonlibrary.integration.statisticslog.storage

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.db.StatisticsLogDBBean
import com.jaldatix.android.baselibrary.db.StatisticsLogDBBean_
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsLogBeanHelper
import com.jaldatix.android.statisticslog.bean.StatisticsLogBean
import com.jaldatix.android.statisticslog.storage.IStatisticsLogStorage
import io.objectbox.Box
import io.objectbox.BoxStore
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class StatisticsLogStorage:IStatisticsLogStorage {
    private var kodein: Kodein = BaseApplication.INSTANCE.kodein
    private var box: Box<StatisticsLogDBBean>
    private val boxStore: BoxStore by kodein.instance()
    /**
     * Reading boxStore here resolves the Kodein delegate, so a BoxStore binding must exist when
     * this class is created.
     */
    init {
        box=boxStore.boxFor(StatisticsLogDBBean::class.java)
    }
    /**
     * Returns the id that put gives the record: a new one for id 0, or the bean's own id when it
     * overwrites an existing record.
     */
    override fun add(bean: StatisticsLogBean): Long {
        return box.put(StatisticsLogBeanHelper.coverToDBBean(bean))
    }

    override fun addList(list: List<StatisticsLogBean>) {
        box.put(StatisticsLogBeanHelper.coverToDBBeanList(list.toList()))
    }

    override fun delete(bean: StatisticsLogBean) {
        // A bean with id 0 was never stored, so nothing is removed for it.
        if(bean.id!=0L)
            box.remove(StatisticsLogBeanHelper.coverToDBBean(bean))
    }

    override fun deleteList(list: List<StatisticsLogBean>) {
        box.remove(StatisticsLogBeanHelper.coverToDBBeanList(list.toList()))
    }

    override fun deleteAll() {
        box.removeAll()
    }

    /**
     * Put inserts when the id is 0 and overwrites when the id exists, so adding also serves as the
     * update path.
     */
    override fun updateIfAdd(bean: StatisticsLogBean) {
        add(bean)
    }

    override fun updateListIfAdd(list: List<StatisticsLogBean>) {
        addList(list)
    }

    override fun getLogById(id: Long): StatisticsLogBean? {
        val dbBean=box.get(id)
        return dbBean?.let {
            StatisticsLogBeanHelper.coverFromDBBean(it)
        }
    }

    override fun getNumberLogs(num: Int): List<StatisticsLogBean> {
        // No order is set; this takes offset 0 and at most num records.
        return StatisticsLogBeanHelper.coverFromDBBeanList(box.query().build().find(0,num.toLong()))
    }

    override fun getNumberLogsByTime(num: Int): List<StatisticsLogBean> {
        // Newest updateTime first.
        return StatisticsLogBeanHelper.coverFromDBBeanList(box.query().orderDesc(StatisticsLogDBBean_.updateTime).build().find(0,num.toLong()))
    }

    override fun getNumberLogsByFailedCount(num: Int): List<StatisticsLogBean> {
        // Ascending failedCount. For example, with counts 3, 0 and 1 and num 2, this returns the
        // records with 0 and 1.
        return StatisticsLogBeanHelper.coverFromDBBeanList(box.query().order(StatisticsLogDBBean_.failedCount).build().find(0,num.toLong()))
    }

    override fun getAll(): List<StatisticsLogBean> {
        // box.all comes from Java, so it is checked for null; an empty box gives an empty list.
        val list = box.all
        val listBean= arrayListOf<StatisticsLogBean>()
        list?.let {
        listBean.addAll(StatisticsLogBeanHelper.coverFromDBBeanList(it))
        }
        return listBean
    }

    override fun getCacheCount(): Long {
        return box.count()
    }
}

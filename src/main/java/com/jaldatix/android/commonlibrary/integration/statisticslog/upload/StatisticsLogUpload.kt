/*
 * Sends statistics logs through the Retrofit API, either one at a time or as a batch, and reports
 * results through the given callbacks. Each subscription is kept in a shared list so that
 * cancelAll can dispose any that are still running. A normal completion removes it again.
 */
package com.jaldatix.android.commonlibrary.integration.statisticslog.upload

import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.utils.GsonUtil
import com.jaldatix.android.statisticslog.bean.StatisticsLogBean
import com.jaldatix.android.statisticslog.upload.IStatisticsLogUpload
import com.jaldatix.android.statisticslog.upload.LogUploadCallBack
import com.jaldatix.android.statisticslog.upload.LogsUploadCallBack

import io.reactivex.disposables.Disposable

import java.util.ArrayList

class StatisticsLogUpload : IStatisticsLogUpload {
    private val api:StatisticsLogApi = StatisticsLogClientUtil.getRetrofit().create(StatisticsLogApi::class.java)

    private val disposableList:MutableList<Disposable> = ArrayList()

    /**
     * Disposes every tracked request that is still active, so their callbacks no longer fire, then
     * empties the list.
     */
    override fun cancelAll() {
        disposableList.forEach {
            if (!it.isDisposed){
                it.dispose()
            }
        }
        disposableList.clear()
    }

    override fun uploadLog(bean: StatisticsLogBean?,callBack: LogUploadCallBack?) {
        if (null == bean) {
            return
        }
        val logBean = bean
        // The completion lambda cannot refer to disposable before subscribe returns, so it reads
        // this variable, which is set right after.
        var ref: Disposable? = null
        val disposable = api.realrepoted(bean.data)
            .compose(RxGlobalHandleUtil.globalHandle())
            .subscribe({
                callBack?.onSuccess(logBean)
            }, {
                callBack?.onFailed(it, logBean)
            }, {
                disposableList.remove(ref)
            })
        ref = disposable
        disposableList.add(disposable)
    }

    override fun uploadLogs(list: List<StatisticsLogBean>?,callBack: LogsUploadCallBack?) {
        val dataList: MutableList<Any> = ArrayList()
        list?.forEach {
            // Each entry's data string is parsed as generic JSON, and entries that parse to null
            // are left out.
            val data=GsonUtil.gsonToBean(it.data,Any::class.java)
            data?.let {
                dataList.add(data)
            }
        }
        // When nothing parsed, no request is made and no callback fires. For example, three beans
        // with one unparsed send a two-item array, yet the callback receives all three.
        if (dataList.isNotEmpty()) {
            // Serializes the collected items as one JSON array.
            val dataJson=GsonUtil.gsonString(dataList)
            var disposable: Disposable? = null
            disposable = api.delayrepoted(dataJson)
                .compose(RxGlobalHandleUtil.globalHandle())
                .subscribe({
                    callBack?.onSuccess(list)
                },{
                    callBack?.onFailed(it,list)
                },{
                    disposableList.remove(disposable)
                })
            disposableList.add(disposable!!)
        }
    }

}

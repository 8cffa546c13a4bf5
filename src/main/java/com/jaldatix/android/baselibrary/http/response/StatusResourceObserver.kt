/*
 * Turns an Rx stream into StatusData states on a StatusDataLiveData: Start on subscribe, Success
 * or Empty for each item, and Complete at the end. Errors first pass through an optional global
 * pretreatment hook. They are then sorted into network or server states, and every error ends with
 * Failure and Complete. Setting the LiveData value needs the stream to be observed on the main
 * thread.
 */
package com.jaldatix.android.baselibrary.http.response

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.extention.isNetworkAvailable
import com.jaldatix.android.baselibrary.extention.toast
import com.blankj.utilcode.util.LogUtils
import io.reactivex.observers.ResourceObserver
import retrofit2.HttpException
import java.net.SocketTimeoutException

class StatusResourceObserver<T>(
        private val liveData: StatusDataLiveData<T>) : ResourceObserver<T>() {
    override fun onStart() {
        super.onStart()
        liveData.value = StatusData.Start()
    }

    override fun onComplete() {
        liveData.value = StatusData.Complete()
    }

    override fun onNext(t: T) {
        // EmptyData and empty lists become Empty; anything else, including null, becomes Success.
        when (t) {
            is EmptyData -> {
                liveData.value = StatusData.Empty()
            }
            is List<*> -> {
                if (t.isEmpty()) liveData.value = StatusData.Empty()
                else liveData.value = StatusData.Success(t)
            }
            else -> {
                liveData.value = StatusData.Success(t)
            }
        }
    }

    override fun onError(e: Throwable) {
        // Without a hook, the original error is used.
        val newE = exceptionPretreatment?.invoke(e) ?: e
        // Connectivity is checked first, so any error while offline is reported as a network
        // problem whatever its type.
        if (!BaseApplication.INSTANCE.isNetworkAvailable()) {
            BaseApplication.INSTANCE.toast("似乎与互联网断开连接")
            liveData.value = StatusData.NetWorkException()
        } else if (newE is HttpException) {
            LogUtils.e("请求异常", newE)
            BaseApplication.INSTANCE.toast("啊哦，服务器抽搐了，请稍后重试~")
            liveData.value = StatusData.NetWorkException()
        } else if (newE is SocketTimeoutException) {
            LogUtils.e("请求超时", newE)
            BaseApplication.INSTANCE.toast("啊哦，服务器抽搐了，请稍后重试~")
            liveData.value = StatusData.NetWorkException()
        } else if (newE is ApiException) {
            liveData.value = StatusData.ServeException(newE.code, newE.msg, newE.fields)
        } else {
            LogUtils.e("未知错误", newE)
        }
        // Posted after every branch, so observers always get the error and an end state.
        liveData.value = StatusData.Failure(newE)
        liveData.value = StatusData.Complete()
    }

    companion object {
        //错误预处理，供应用自己处理异常
        var exceptionPretreatment: ((Throwable) -> Throwable)? = null
    }
}

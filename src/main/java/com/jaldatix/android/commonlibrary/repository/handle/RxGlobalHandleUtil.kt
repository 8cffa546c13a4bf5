/*
 * Applied with compose() on a request's Observable<BaseResponse<T>>, so subscribers get T in
 * onNext and server-side failures in onError, next to network errors.
 */
package com.jaldatix.android.commonlibrary.repository.handle

import com.jaldatix.android.baselibrary.http.response.ApiException
import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.baselibrary.http.response.EmptyData
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

/**
 * 全局统一处理接口返回
 * Unwraps BaseResponse: code 200 emits data (EmptyData when the server sent none, since RxJava
 * cannot emit null); any other code ends the stream with ApiException(code, message, fields).
 * The request runs on the io scheduler and results arrive on the main thread, where observers such
 * as StatusResourceObserver set LiveData values.
 */
object RxGlobalHandleUtil {

    /**
     * Any other code, even another 2xx, counts as a failure.
     */
    const val CODE_SUCCESS = 200

    fun <T> globalHandle(): ObservableTransformer<BaseResponse<T>, T> {
        return ObservableTransformer { upstream ->
            upstream.flatMap { response ->
                if (response.code == CODE_SUCCESS) {
                    // The cast is unchecked, so when data is null the item emitted is an EmptyData
                    // whatever T is.
                    @Suppress("UNCHECKED_CAST")
                    Observable.just((response.data ?: EmptyData()) as T)
                } else {
                    // Carries the code, message and fields, so onError handlers can read the
                    // server's reason.
                    Observable.error<T>(ApiException(response.code, response.message, response.fields))
                }
            }.compose(SchedulersUtil.applySchedulers())
        }
    }
}

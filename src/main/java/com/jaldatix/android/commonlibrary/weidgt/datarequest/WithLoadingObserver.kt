/*
 * Routes each StatusData value from a LiveData to the matching callback. It shows the loading
 * indicator on Start and hides it on every other handled status: Success, Empty, ServeException,
 * NetWorkException, Failure and Complete. Only success is required, so a status without its
 * callback just closes the indicator.
 */
package com.jaldatix.android.commonlibrary.weidgt.datarequest

import android.arch.lifecycle.Observer

import com.jaldatix.android.baselibrary.http.response.StatusData

class WithLoadingObserver<T>(
    private val success: (T) -> Unit,
    private val loadingControl: LoadingControl? = null,
    private val empty: (() -> Unit)? = null,
    private val start: (() -> Unit)? = null,
    private val complete: (() -> Unit)? = null,
    private val failure: ((Throwable) -> Unit)? = null,
    private val serverError: ((Int, String) -> Unit)? = null,
    private val networkError: (() -> Unit)? = null
) : Observer<StatusData<out T>> {

    /**
     * A null value does nothing, so it leaves the indicator unchanged.
     */
    override fun onChanged(t: StatusData<out T>?) {
        t?.let {
            when (it) {
                is StatusData.Start -> {
                    loadingControl?.showLoading()
                    start?.invoke()
                }
                is StatusData.Success -> {
                    // The indicator is hidden before success runs, so any UI the callback shows is
                    // not left under the loader.
                    loadingControl?.hideLoading()
                    // Success is only built from a value that arrived, so data is set here.
                    @Suppress("UNCHECKED_CAST")
                    success(it.data as T)

                }
                is StatusData.Empty -> {
                    loadingControl?.hideLoading()
                    empty?.invoke()
                }
                is StatusData.ServeException -> {
                    loadingControl?.hideLoading()
                    // A null message becomes an empty string, so serverError always receives
                    // non-null text along with the code.
                    serverError?.invoke(it.code, it.msg ?: "")
                }
                is StatusData.NetWorkException -> {
                    loadingControl?.hideLoading()
                    networkError?.invoke()
                }
                is StatusData.Failure -> {
                    loadingControl?.hideLoading()
                    failure?.invoke(it.throwable)
                }
                is StatusData.Complete -> {
                    // Complete also hides the indicator, so a stream that ends after Start closes
                    // it here.
                    loadingControl?.hideLoading()

                    complete?.invoke()
                }
            }
        }
    }

}

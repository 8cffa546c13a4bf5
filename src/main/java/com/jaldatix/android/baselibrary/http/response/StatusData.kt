/*
 * The UI states a request can report: lifecycle markers, success with data, an empty result, and
 * kinds of failure.
 */
package com.jaldatix.android.baselibrary.http.response

sealed class StatusData<out T> {

    class Start<T> : StatusData<T>()

    class Complete<T> : StatusData<T>()

    data class Success<T>(val data: T?) : StatusData<T>()

    class Empty<T> : StatusData<T>()

    data class Failure<out T>(val throwable: Throwable) : StatusData<T>()

    class NetWorkException<T> : StatusData<T>()

    /**
     * Holds the server's error code, message and optional field errors.
     */
    class ServeException<T>(val code: Int, val msg: String?, val fields: Map<String, Any>? = null) : StatusData<T>()

}

/*
 * Lazily builds and caches one OkHttp client and one Retrofit instance for statistics log calls.
 * getRetrofit builds the client first, so every call made through the returned instance uses the
 * three-second timeouts and passes through the header interceptor. Later calls return the cached
 * objects.
 */
package com.jaldatix.android.commonlibrary.integration.statisticslog.upload

import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object StatisticsLogClientUtil {

    /**
     * Timeouts are in seconds, as applied with TimeUnit.SECONDS below.
     */
    private const val TIMEOUT_CONNECT = 3L
    private const val TIMEOUT_READ_WRITE = 3L

    private var okHttpClient: OkHttpClient? = null

    private var retrofit: Retrofit? = null

    private fun getOkHttpClient(): OkHttpClient {
        if (okHttpClient == null) {
            val builder: OkHttpClient.Builder = OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ_WRITE, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_READ_WRITE, TimeUnit.SECONDS)
                .addInterceptor(StatisticsLogHeader())
            okHttpClient = builder.build()
        }
        return okHttpClient!!
    }

    fun getRetrofit(): Retrofit {
        if (retrofit == null) {
            val builder: Retrofit.Builder = Retrofit.Builder()
            // The host is read only on the first build, so a later change to it does not reach the
            // cached instance.
            builder.baseUrl(StatisticsLogConstant.getHost())
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            retrofit = builder.build()
        }
        return retrofit!!
    }
}

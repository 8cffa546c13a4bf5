package com.jaldatix.android.commonlibrary.repository.datasource.remote

/**
 * The payment data source under the name payMentRepositoryModel binds it by; it is
 * PayRemoteDataSource itself, so PayRepository's constructor takes it.
 */
typealias PayMentRemoteDataSource = PayRemoteDataSource

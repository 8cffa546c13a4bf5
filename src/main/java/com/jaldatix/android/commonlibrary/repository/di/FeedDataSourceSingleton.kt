/*
 * Another TypeReference for FeedRemoteDataSource, the same type as FeedDataSourceBind but a
 * distinct class.
 */
package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.commonlibrary.repository.datasource.remote.FeedRemoteDataSource
import org.kodein.di.TypeReference

class FeedDataSourceSingleton : TypeReference<FeedRemoteDataSource>()

/*
 * Kodein type token for FeedRemoteDataSource, capturing the type by subclassing TypeReference.
 */
package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.commonlibrary.repository.datasource.remote.FeedRemoteDataSource
import org.kodein.di.TypeReference

class FeedDataSourceBind : TypeReference<FeedRemoteDataSource>()

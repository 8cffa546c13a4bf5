/*
 * A further empty TypeReference subclass that captures FeedRemoteDataSource as a Kodein type
 * token.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.commonlibrary.repository.datasource.remote.FeedRemoteDataSource

import org.kodein.di.TypeReference

class FeedRemoteDataSourceInstanceType : TypeReference<FeedRemoteDataSource>() {}

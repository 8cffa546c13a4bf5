/*
 * Registers the payment data source and repository as lazily built Kodein singletons, compiled
 * with the other repository modules into one RepositoryModelKt class.
 */
@file:JvmName("RepositoryModelKt")
@file:JvmMultifileClass

package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.commonlibrary.repository.PayMentRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.PayMentRemoteDataSource
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

internal fun payMentRepositoryModelInit(builder: Kodein.Builder) = with(builder) {
    //数据源
    bind<PayMentRemoteDataSource>() with singleton { PayMentRemoteDataSource(instance()) }
    // instance() resolves this constructor's parameter type from the same container, and a missing
    // binding fails only when first retrieved.
    bind<PayMentRepository>() with singleton { PayMentRepository(instance()) }
}

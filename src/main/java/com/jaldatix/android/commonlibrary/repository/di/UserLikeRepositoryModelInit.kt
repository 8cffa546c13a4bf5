/*
 * Binds only the user-like data source as a Kodein singleton, and unlike the other repository
 * modules it registers no repository.
 */
@file:JvmName("RepositoryModelKt")
@file:JvmMultifileClass

package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.commonlibrary.repository.datasource.remote.UserLikeDataSource
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

internal fun userLikeRepositoryModelInit(builder: Kodein.Builder) = with(builder) {
    //数据源
    bind<UserLikeDataSource>() with singleton { UserLikeDataSource(instance()) }
}

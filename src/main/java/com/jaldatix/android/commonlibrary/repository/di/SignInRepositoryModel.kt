/*
 * Binds the sign-in data source and repository as Kodein singletons, each built on first request
 * and then shared.
 */
@file:JvmName("RepositoryModelKt")
@file:JvmMultifileClass

package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.commonlibrary.repository.SignInRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.SignInRemoteDataSource
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Calling this twice on one builder fails, because Kodein rejects a repeated binding for a type
 * unless overriding is allowed.
 */
internal fun signInRepositoryModelInit(builder: Kodein.Builder) = with(builder) {
    //数据源
    bind<SignInRemoteDataSource>() with singleton { SignInRemoteDataSource(instance()) }
    bind<SignInRepository>() with singleton { SignInRepository(instance()) }
}

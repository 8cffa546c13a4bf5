/*
 * Second TypeReference for FeedRepository, the same type as FeedRepositoryBind but a distinct
 * class.
 */
package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.commonlibrary.repository.FeedRepository
import org.kodein.di.TypeReference

class FeedRepositorySingleton : TypeReference<FeedRepository>()

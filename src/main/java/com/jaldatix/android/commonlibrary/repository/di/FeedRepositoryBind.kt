/*
 * Kodein type token capturing FeedRepository through a TypeReference subclass.
 */
package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.commonlibrary.repository.FeedRepository
import org.kodein.di.TypeReference

class FeedRepositoryBind : TypeReference<FeedRepository>()

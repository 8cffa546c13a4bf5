/*
 * Combines the feed, CS and follow repository modules into one Kodein module by importing each
 * into the given builder.
 */
package com.jaldatix.android.commonlibrary.repository.di

import org.kodein.di.Kodein

val feedCommRepositoryModel = Kodein.Module(name = "feedCommRepositoryModel") {
    FeedCommRepositoryModelInit(this)
}

internal object FeedCommRepositoryModelInit : (Kodein.Builder) -> Unit by ({
    it.import(feedRepositoryModel)
    it.import(csRepositoryModel)
    it.import(followRepositoryModel)
})

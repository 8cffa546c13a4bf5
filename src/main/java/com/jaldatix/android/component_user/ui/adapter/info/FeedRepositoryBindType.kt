/*
 * An empty TypeReference subclass that captures FeedRepository as a Kodein type token.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.commonlibrary.repository.FeedRepository

import org.kodein.di.TypeReference

class FeedRepositoryBindType : TypeReference<FeedRepository>() {}

/*
 * Subclassing Kodein's TypeReference keeps FeedViewModel as a type token for dependency lookups.
 */
package com.jaldatix.android.component_user.ui.activity.info

import com.jaldatix.android.component_user.ui.viewmodel.FeedViewModel

import org.kodein.di.TypeReference

class FeedViewModelTypeRef : TypeReference<FeedViewModel>()

/*
 * Subclassing Kodein's TypeReference keeps FollowViewModel as a type token for dependency lookups.
 */
package com.jaldatix.android.component_user.ui.activity.info

import com.jaldatix.android.component_user.ui.viewmodel.FollowViewModel

import org.kodein.di.TypeReference

class FollowViewModelTypeRef : TypeReference<FollowViewModel>()

/*
 * Subclassing Kodein's TypeReference keeps UserViewModel as a type token for dependency lookups.
 */
package com.jaldatix.android.component_user.ui.activity.info

import com.jaldatix.android.component_user.ui.viewmodel.UserViewModel

import org.kodein.di.TypeReference

class UserViewModelTypeRef : TypeReference<UserViewModel>()

/*
 * Subclassing Kodein's TypeReference keeps MissionViewModel as a type token for dependency
 * lookups.
 */
package com.jaldatix.android.component_user.ui.activity.info

import com.jaldatix.android.commonlibrary.viewmodel.MissionViewModel

import org.kodein.di.TypeReference

class MissionViewModelTypeRef : TypeReference<MissionViewModel>()

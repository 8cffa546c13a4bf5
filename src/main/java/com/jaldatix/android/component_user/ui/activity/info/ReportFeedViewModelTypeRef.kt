package com.jaldatix.android.component_user.ui.activity.info

import com.jaldatix.android.component_user.ui.viewmodel.ReportFeedViewModel

import org.kodein.di.TypeReference

/**
 * Subclass keeps the ReportFeedViewModel type argument at runtime for Kodein lookups.
 */
class ReportFeedViewModelTypeRef : TypeReference<ReportFeedViewModel>()

/*
 * Kodein type reference subclass that captures FeedDetailViewModel, so the generic type survives
 * erasure in lookups.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail

import com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel.FeedDetailViewModel

import org.kodein.di.TypeReference

class FeedDetailViewModelRef : TypeReference<FeedDetailViewModel>()

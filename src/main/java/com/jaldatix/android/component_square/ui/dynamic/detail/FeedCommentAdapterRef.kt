/*
 * Kodein type reference subclass that keeps the full FeedCommentAdapter type for dependency
 * lookups.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail

import com.jaldatix.android.component_square.ui.dynamic.detail.adapter.FeedCommentAdapter

import org.kodein.di.TypeReference

class FeedCommentAdapterRef : TypeReference<FeedCommentAdapter>()

/*
 * A separate Kodein type reference class that captures the same FeedDetailActivity type.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail

import org.kodein.di.TypeReference

class FeedDetailActivityInstanceRef : TypeReference<FeedDetailActivity>()

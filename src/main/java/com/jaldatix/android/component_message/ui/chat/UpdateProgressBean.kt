/*
 * Bundles a game name with its RoundProgressView as one data-class value.
 */
package com.jaldatix.android.component_message.ui.chat

import com.jaldatix.android.commonlibrary.view.RoundProgressView

data class UpdateProgressBean (
    val gameName: String,
    val roundProgressView: RoundProgressView
)

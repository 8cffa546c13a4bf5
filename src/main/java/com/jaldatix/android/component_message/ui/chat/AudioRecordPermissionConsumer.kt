/*
 * Consumer of a Boolean whose accept body is empty, so the value is dropped.
 */
package com.jaldatix.android.component_message.ui.chat

import io.reactivex.functions.Consumer

internal object AudioRecordPermissionConsumer : Consumer<Boolean> {
    override fun accept(it: Boolean?) {
    }
}

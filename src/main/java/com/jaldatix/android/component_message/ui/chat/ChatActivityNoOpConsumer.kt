package com.jaldatix.android.component_message.ui.chat

/**
 * Shared callback that accepts any value, including null, and ignores it.
 */
internal object ChatActivityNoOpConsumer : (Any?) -> Unit {
    override fun invoke(it: Any?) {}
}

package com.jaldatix.android.component_message.ui.chat

/**
 * Shared error callback that accepts any Throwable and discards it silently.
 */
internal object ChatActivityNoOpErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }

}

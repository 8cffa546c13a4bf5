/*
 * Consumer of Throwable whose accept body is empty, so any error passed in is dropped.
 */
package com.jaldatix.android.component_message.ui.chat

import io.reactivex.functions.Consumer

internal object CountDownErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
    }
}

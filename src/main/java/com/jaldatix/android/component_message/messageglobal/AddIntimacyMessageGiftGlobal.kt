/*
 * Relays a Message from setValue to every callback registered through addObserve, over one
 * LiveDataBus channel chosen by a private key. Each addObserve call wraps its callback in its own
 * Observer, which is attached to the bus when the given owner reaches ON_START and detached on
 * ON_DESTROY.
 */
package com.jaldatix.android.component_message.messageglobal

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent

import com.jaldatix.android.commonlibrary.utils.LiveDataBus

import io.rong.imlib.model.Message

object AddIntimacyMessageGiftGlobal {

    /**
     * setValue and both lifecycle hooks must use this key and the Message type to reach the same
     * stream.
     */
    private const val LIVEDATA_KEY_ADD_INTIMACY_MESSAGE_GIFT = "livedata_key_add_intimacy_message"

    fun addObserve(lifecycleOwner: LifecycleOwner, messageChangeCallBack: (message: Message) -> Unit) {
        // Null values are dropped, so the callback only receives a non-null Message.
        val observer = Observer<Message> { message -> message?.let { messageChangeCallBack.invoke(it) } }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            // Registration uses observeForever, so the callback keeps firing while the owner is
            // stopped, until ON_DESTROY removes it.
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_ADD_INTIMACY_MESSAGE_GIFT, Message::class.java)
                    .observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_ADD_INTIMACY_MESSAGE_GIFT, Message::class.java)
                    .removeObserver(observer)
            }
        })
    }

    /**
     * Uses postValue, so callers may be on any thread and observers run later, not inside this
     * call.
     */
    fun setValue(message: Message) {
        LiveDataBus.get().with(LIVEDATA_KEY_ADD_INTIMACY_MESSAGE_GIFT, Message::class.java)
                .postValue(message)
    }
}

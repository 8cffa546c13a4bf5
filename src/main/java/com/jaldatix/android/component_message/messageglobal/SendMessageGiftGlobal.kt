/*
 * Delivers a Message posted by setValue to every callback registered through addObserve, over one
 * LiveDataBus channel chosen by a private key. Each addObserve call builds a separate Observer,
 * subscribes it to the bus on the owner's ON_START and unsubscribes it on ON_DESTROY.
 */
package com.jaldatix.android.component_message.messageglobal

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent

import com.jaldatix.android.commonlibrary.utils.LiveDataBus

import io.rong.imlib.model.Message

object SendMessageGiftGlobal {

    /**
     * setValue and both lifecycle hooks need this key and the Message type to address the same
     * stream.
     */
    private const val LIVEDATA_KEY_SEND_MESSAGE_GIFT = "livedata_key_send_message_gift"

    fun addObserve(
        lifecycleOwner: LifecycleOwner,
        messageChangeCallBack: (message: Message) -> Unit
    ) {
        // The null check skips empty posts, so the callback gets only a non-null Message.
        val observer =
            Observer<Message> { message -> message?.let { messageChangeCallBack.invoke(it) } }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            // observeForever keeps the callback live even while the owner is stopped; only
            // ON_DESTROY ends it.
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_SEND_MESSAGE_GIFT, Message::class.java)
                    .observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_SEND_MESSAGE_GIFT, Message::class.java)
                    .removeObserver(observer)
            }
        })
    }

    /**
     * postValue hands the value over asynchronously, so the caller's thread does not matter.
     */
    fun setValue(message: Message) {
        LiveDataBus.get().with(LIVEDATA_KEY_SEND_MESSAGE_GIFT, Message::class.java)
                .postValue(message)
    }
}

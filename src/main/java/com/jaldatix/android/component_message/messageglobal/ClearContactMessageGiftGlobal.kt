/*
 * Broadcasts an Int from setValue to callbacks registered through addObserve, over one LiveDataBus
 * channel chosen by a private key. Each registration creates its own Observer, adds it to the bus
 * on the owner's ON_START and removes it on ON_DESTROY.
 */
package com.jaldatix.android.component_message.messageglobal

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent

import com.jaldatix.android.commonlibrary.utils.LiveDataBus

object ClearContactMessageGiftGlobal {

    /**
     * setValue and both lifecycle hooks must pair this key with Int to share one stream.
     */
    private const val LIVEDATA_KEY_CLEAR_CONTACT_MESSAGE_GIFT = "livedata_key_clear_contact_message"

    fun addObserve(lifecycleOwner: LifecycleOwner, messageChangeCallBack: (message: Int) -> Unit) {
        // A null value never reaches the callback.
        val observer = Observer<Int> { message -> message?.let { messageChangeCallBack.invoke(it) } }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            // The observer stays active through ON_STOP, since only ON_DESTROY removes it.
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_CLEAR_CONTACT_MESSAGE_GIFT, Int::class.java)
                    .observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_CLEAR_CONTACT_MESSAGE_GIFT, Int::class.java)
                    .removeObserver(observer)
            }
        })
    }

    /**
     * postValue delivers asynchronously, so this may be called from a background thread.
     */
    fun setValue(message: Int) {
        LiveDataBus.get().with(LIVEDATA_KEY_CLEAR_CONTACT_MESSAGE_GIFT, Int::class.java)
                .postValue(message)
    }
}

/*
 * Broadcasts an order number after a purchase through one LiveDataBus key. setValue posts the
 * String, and addObserve forwards each non-null value to the callback. The Observer is attached at
 * each ON_START and removed only at ON_DESTROY, so a stopped owner still receives order numbers
 * until it is destroyed.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import com.jaldatix.android.commonlibrary.utils.LiveDataBus

//支付成功的通知
object PurchaseSuccessGlobal {
    private val LIVEDATA_KEY_PURCHASE_SUCCESS_ORDER_NUMBER: String = "livedata_key_purchase_success_order_number"

    fun addObserve(
        lifecycleOwner: LifecycleOwner,
        numberChangeCallBack: (String) -> Unit
    ) {
        // run with the value as receiver skips nulls, exactly like let does in the other globals.
        val observer = Observer<String> { t -> t?.run { numberChangeCallBack(this)} }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_PURCHASE_SUCCESS_ORDER_NUMBER, String::class.java).observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_PURCHASE_SUCCESS_ORDER_NUMBER, String::class.java).removeObserver(observer)
            }
        })
    }

    fun setValue(orderNumber:String) {
        LiveDataBus.get().with(LIVEDATA_KEY_PURCHASE_SUCCESS_ORDER_NUMBER, String::class.java).postValue(orderNumber)
    }
}

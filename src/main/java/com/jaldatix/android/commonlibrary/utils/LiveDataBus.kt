/*
 * with returns the channel for a key. BusMutableLiveData wraps each observer so that it skips
 * whatever value the channel already held at registration and forwards only values set afterwards.
 * wrappers maps the caller's observers to those wrappers, so removal and duplicate checks work
 * with the caller's own object.
 */
package com.jaldatix.android.commonlibrary.utils

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer

/**
 * 事件总线：one MutableLiveData per key, created on first use.
 * Not sticky: an observer only gets values set after it registered, so a screen that starts later
 * does not replay an old event. A value set while a lifecycle observer is inactive is still
 * delivered when it becomes active again.
 */
class LiveDataBus private constructor() {

    /**
     * Lives in the single instance, so channels last as long as the process.
     */
    private val bus = HashMap<String, BusMutableLiveData<Any>>()

    companion object {
        private val INSTANCE = LiveDataBus()

        fun get(): LiveDataBus = INSTANCE
    }

    /**
     * The type only shapes the caller's view; one key always maps to one channel, whatever type is
     * asked for.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> with(key: String, type: Class<T>): MutableLiveData<T> {
        return bus.getOrPut(key) { BusMutableLiveData() } as MutableLiveData<T>
    }

    fun with(key: String): MutableLiveData<Any> = with(key, Any::class.java)

    private class BusMutableLiveData<T> : MutableLiveData<T>() {

        /**
         * Counts values set on this channel; postValue ends in setValue on the main thread.
         */
        private var version = 0

        private val wrappers = HashMap<Observer<T>, Observer<T>>()

        override fun setValue(value: T?) {
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<T>) {
            // Registering the same observer twice is ignored.
            if (wrappers.containsKey(observer)) return
            val wrapper = wrap(observer)
            wrappers[observer] = wrapper
            super.observe(owner, wrapper)
        }

        override fun observeForever(observer: Observer<T>) {
            if (wrappers.containsKey(observer)) return
            val wrapper = wrap(observer)
            wrappers[observer] = wrapper
            super.observeForever(wrapper)
        }

        override fun removeObserver(observer: Observer<T>) {
            // LiveData removes lifecycle observers itself by passing the wrapper.
            val wrapper = wrappers.remove(observer)
            if (wrapper != null) {
                super.removeObserver(wrapper)
            } else {
                // A wrapper was passed in, so its entry is found by value and dropped, which lets
                // the same observer register again later.
                wrappers.entries.removeAll { it.value === observer }
                super.removeObserver(observer)
            }
        }

        private fun wrap(observer: Observer<T>): Observer<T> {
            // Example: observed at version 3, the wrapper skips LiveData's replay of the value
            // already set and forwards only once setValue makes the version 4.
            val startVersion = version
            return Observer { t ->
                if (version > startVersion) {
                    observer.onChanged(t)
                }
            }
        }
    }
}

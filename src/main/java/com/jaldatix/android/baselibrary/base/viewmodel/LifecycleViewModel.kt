/*
 * Tracks the current lifecycle owner between onCreate and onDestroy, and the addLifecycle
 * overloads register this view model as an observer on an activity's or fragment's lifecycle.
 * Subclasses that override the callbacks must call super so the owner reference is set and
 * cleared.
 */
package com.jaldatix.android.baselibrary.base.viewmodel

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.ViewModel
import android.support.annotation.CallSuper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

open class LifecycleViewModel : ViewModel(), IViewModel {
    /**
     * Null before onCreate and after onDestroy, so read it only between those callbacks.
     */
    var lifecycleOwner: LifecycleOwner? = null


    @CallSuper
    override fun onCreate(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
    }

    @CallSuper
    override fun onStart(lifecycleOwner: LifecycleOwner) {

    }

    @CallSuper
    override fun onResume(lifecycleOwner: LifecycleOwner) {

    }

    @CallSuper
    override fun onPause(lifecycleOwner: LifecycleOwner) {
    }

    @CallSuper
    override fun onStop(lifecycleOwner: LifecycleOwner) {

    }

    @CallSuper
    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        // Clearing the reference stops this view model, which can outlive its owner, from holding
        // a destroyed activity or fragment.
        this.lifecycleOwner = null
    }
    @CallSuper
    override fun onLifecycleChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {

    }


    fun addLifecycle(activity: FragmentActivity) {
        activity.lifecycle.addObserver(this)
    }

    fun addLifecycle(fragment: Fragment) {
        fragment.lifecycle.addObserver(this)
    }
}

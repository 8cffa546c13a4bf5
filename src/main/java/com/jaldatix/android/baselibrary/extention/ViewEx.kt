/*
 * View helpers for throttled click handling, dp conversion, visibility and enabled state. The
 * click helpers turn RxBinding click streams into callbacks and drop repeat taps inside a throttle
 * window. The lifecycle-aware variants end the subscription at a chosen lifecycle event through
 * RxLifecycle.
 */
package com.jaldatix.android.baselibrary.extention

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import java.util.concurrent.TimeUnit

fun View.click(function: () -> Unit) {
    // Keeps only the first click in each 600 ms window; this subscription is not tied to any
    // lifecycle.
    RxView.clicks(this).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe { function() }
}

fun View.click(owner: LifecycleOwner, function: () -> Unit) {
    RxView.clicks(this)
        .throttleFirst(1, TimeUnit.SECONDS)
        .bindUntilEvent(owner, Lifecycle.Event.ON_DESTROY)
        .subscribe { function() }
}

fun View.click(owner: LifecycleOwner, event: Lifecycle.Event, function: () -> Unit) {
    RxView.clicks(this)
        .throttleFirst(1, TimeUnit.SECONDS)
        .bindUntilEvent(owner, event)
        .subscribe { function() }
}

fun View.longClick(owner: LifecycleOwner, event: Lifecycle.Event, function: () -> Unit) {
    RxView.longClicks(this)
        .throttleFirst(1, TimeUnit.SECONDS)
        .bindUntilEvent(owner, event)
        .subscribe { function() }
}

fun View.dp2Px(dp: Float): Float {
    // Scales against a 360-unit-wide screen rather than display density: on a 1080 px wide screen
    // the scale is 3, so 10 becomes 30 px.
    val scale: Float = context.resources.displayMetrics.widthPixels / 360.0f
    return dp * scale
}

/**
 * View visible
 */
fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.enable() {
    this.isEnabled = true
}

fun View.disable() {
    this.isEnabled = false
}

/*
 * Chainable helpers for ViewPropertyAnimator that return the same animator, mirroring the
 * ValueAnimator helpers.
 */
package com.jaldatix.android.baselibrary.extention

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.view.ViewPropertyAnimator

fun ViewPropertyAnimator.onEnd(func: () -> Unit): ViewPropertyAnimator {
    return this.apply {
        // setListener replaces any earlier listener, so combining onEnd and onStart keeps only
        // whichever was called last. Because View.animate() returns the same animator each time,
        // the listener also stays in place for later animations until it is replaced.
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                func.invoke()
            }
        })
    }
}

fun ViewPropertyAnimator.onStart(func: () -> Unit): ViewPropertyAnimator {
    return this.apply {
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                func()
            }
        })
    }
}

fun ViewPropertyAnimator.delay(delay: Long): ViewPropertyAnimator {
    return apply {
        setStartDelay(delay)
    }
}

fun ViewPropertyAnimator.interpolate(interp: TimeInterpolator): ViewPropertyAnimator {
    return this.apply {
        setInterpolator(interp)
    }
}

/*
 * Chainable setup helpers for ValueAnimator; each returns the same animator, so calls can be
 * strung together before starting, e.g. anim.delay(100).onEnd { }.start(list).
 */
package com.jaldatix.android.baselibrary.extention

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import java.util.ArrayList

/**
 * Listeners are added, not replaced, so calling onEnd twice runs both callbacks. noinline is
 * needed because the lambda is stored in the listener object. Android also calls onAnimationEnd
 * after a cancel.
 */
inline fun ValueAnimator.onEnd(noinline func: () -> Unit): ValueAnimator {
    return this.apply {
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                func.invoke()
            }
        })
    }
}

inline fun ValueAnimator.onStart(noinline func: () -> Unit): ValueAnimator {
    return this.apply {
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                func()
            }
        })
    }
}

/**
 * The animated value arrives untyped, so the callback must cast it, e.g. to Float for ofFloat.
 */
fun ValueAnimator.onUpdate(func: (animatedValue: Any) -> Unit): ValueAnimator {
    return this.apply { addUpdateListener { a -> func(a.animatedValue) } }
}

fun ValueAnimator.delay(delay: Long): ValueAnimator {
    return this.apply {
        startDelay = delay
    }
}

/**
 * Records the animator in the caller's list before starting it; nothing here removes it again.
 */
fun ValueAnimator.start(runningAnims: ArrayList<ValueAnimator>) {
    runningAnims.add(this)
    this.start()
}

fun ValueAnimator.interpolate(interp: TimeInterpolator): ValueAnimator {
    return this.apply {
        interpolator = interp
    }
}

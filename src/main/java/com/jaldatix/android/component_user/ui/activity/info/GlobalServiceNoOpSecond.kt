/*
 * Zero-argument callback that does nothing and returns Unit when invoked.
 */
package com.jaldatix.android.component_user.ui.activity.info

internal object GlobalServiceNoOpSecond : Function0<Unit> {

    override fun invoke() = Unit
}

/*
 * Creates a new UserPageAdapter on each call, backed by a new empty ArrayList, so no call reuses
 * an earlier list.
 */
package com.jaldatix.android.component_user.ui.activity.info

import com.jaldatix.android.component_user.ui.adapter.info.UserPageAdapter

import java.util.ArrayList

internal object UserPageAdapterFactory : Function0<UserPageAdapter> {

    override fun invoke(): UserPageAdapter = UserPageAdapter(ArrayList())
}

/*
 * Creates a new UserPageAlbumAdapter on each call, passing null as its constructor argument.
 */
package com.jaldatix.android.component_user.ui.activity.info

import com.jaldatix.android.component_user.ui.adapter.info.UserPageAlbumAdapter

internal object UserPageAlbumAdapterFactory : Function0<UserPageAlbumAdapter> {

    override fun invoke(): UserPageAlbumAdapter = UserPageAlbumAdapter(null)
}

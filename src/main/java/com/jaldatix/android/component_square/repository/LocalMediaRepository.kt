/*
 * Loads album folders and an album's images or videos through the album library. Folder cursors go
 * to caller callbacks, while media cursors go straight into a RecyclerView cursor adapter. The
 * repository holds one folder loader, created on first use, and at most one media loader, which
 * each new photo or video load replaces. Photo and video loads also write to the shared
 * SelectionSpec singleton, so its type settings stay at whatever the most recent load chose.
 */
package com.jaldatix.android.component_square.repository

import android.database.Cursor
import android.support.v4.app.FragmentActivity

import com.jaldatix.android.commonlibrary.weidgt.photo.album.MimeType
import com.jaldatix.android.commonlibrary.weidgt.photo.album.adapter.RecyclerViewCursorAdapter
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Album
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.SelectionSpec
import com.jaldatix.android.commonlibrary.weidgt.photo.album.model.AlbumCollection
import com.jaldatix.android.commonlibrary.weidgt.photo.album.model.AlbumMediaCollection

class LocalMediaRepository {

    private var mAlbumMediaCollection: AlbumMediaCollection? = null
    private val mAlbumCollection: AlbumCollection by lazy {
        AlbumCollection()
    }

    fun loadFolder(activity: FragmentActivity, success: (Cursor) -> Unit, reset: () -> Unit) {
        // A new callback object is registered on every call, and loading starts only after it is
        // in place.
        mAlbumCollection.onCreate(activity, object : AlbumCollection.AlbumCallbacks {

            override fun onAlbumLoad(cursor: Cursor) {
                success(cursor)
            }

            override fun onAlbumReset() {
                reset()
            }

        })
        mAlbumCollection.loadAlbums()
    }

    fun loadPhoto(activity: FragmentActivity, album: Album, adapter: RecyclerViewCursorAdapter<*>) {
        SelectionSpec.getInstance().mimeTypeSet = MimeType.ofImage()
        SelectionSpec.getInstance().showSingleMediaType = true

        // The previous media loader is ended with onDestroy before the field is replaced. On the
        // first call the field is null, so this step is skipped.
        mAlbumMediaCollection?.onDestroy()
        mAlbumMediaCollection = AlbumMediaCollection()
        mAlbumMediaCollection?.onCreate(activity, object : AlbumMediaCollection.AlbumMediaCallbacks {

            override fun onAlbumMediaLoad(cursor: Cursor) {
                adapter.swapCursor(cursor)
            }

            override fun onAlbumMediaReset() {
                // On reset, the adapter is handed null in place of its cursor.
                adapter.swapCursor(null)
            }
        })
        mAlbumMediaCollection?.load(album, true)

    }

    fun loadVideo(activity: FragmentActivity, album: Album, adapter: RecyclerViewCursorAdapter<*>) {
        SelectionSpec.getInstance().mimeTypeSet = MimeType.ofVideo()
        SelectionSpec.getInstance().showSingleMediaType = true

        mAlbumMediaCollection?.onDestroy()
        mAlbumMediaCollection = AlbumMediaCollection()
        mAlbumMediaCollection?.onCreate(activity, object : AlbumMediaCollection.AlbumMediaCallbacks {

            override fun onAlbumMediaLoad(cursor: Cursor) {
                adapter.swapCursor(cursor)
            }

            override fun onAlbumMediaReset() {
                adapter.swapCursor(null)
            }
        })
        // Follows the same flow as loadPhoto, except that it uses the video type set and passes
        // false as the second argument to load.
        mAlbumMediaCollection?.load(album, false)
    }

}

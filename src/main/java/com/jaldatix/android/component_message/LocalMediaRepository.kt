/*
 * Loads device media through album collections, passing album-folder cursors to caller callbacks
 * and binding per-album image or video cursors straight into a recycler adapter. loadFolder
 * registers callbacks on one shared AlbumCollection and then starts loading. loadPhoto and
 * loadVideo first write the filter settings on the shared SelectionSpec singleton, then replace
 * any earlier media collection with a new one. The most recent of those two calls decides which
 * media type is shown.
 */
package com.jaldatix.android.component_message

import android.database.Cursor
import android.support.v4.app.FragmentActivity
import com.jaldatix.android.commonlibrary.weidgt.photo.album.MimeType
import com.jaldatix.android.commonlibrary.weidgt.photo.album.adapter.RecyclerViewCursorAdapter
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Album
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.SelectionSpec
import com.jaldatix.android.commonlibrary.weidgt.photo.album.model.AlbumCollection
import com.jaldatix.android.commonlibrary.weidgt.photo.album.model.AlbumMediaCollection

class LocalMediaRepository {

    /**
     * Created on first use and reused by every loadFolder call, with onCreate run again each time.
     */
    private val mAlbumCollection: AlbumCollection by lazy { AlbumCollection() }
    /**
     * Holds only the newest media collection; null until loadPhoto or loadVideo first runs.
     */
    private var mAlbumMediaCollection: AlbumMediaCollection? = null

    fun loadFolder(
        activity: FragmentActivity,
        success: (Cursor) -> Unit,
        reset: () -> Unit
    ) {
        mAlbumCollection.onCreate(activity, object : AlbumCollection.AlbumCallbacks {
            override fun onAlbumLoad(cursor: Cursor) {
                success(cursor)
            }

            override fun onAlbumReset() {
                reset()
            }
        })
        // Runs after onCreate so the callbacks are registered before loading starts.
        mAlbumCollection.loadAlbums()
    }

    /**
     * cursor数据与适配器绑定
     */
    fun loadPhoto(activity: FragmentActivity, album: Album, adapter: RecyclerViewCursorAdapter<*>) {
        SelectionSpec.getInstance().mimeTypeSet = MimeType.ofImage()
        SelectionSpec.getInstance().showSingleMediaType = true
        // Tears down any earlier collection before replacing it; the safe call skips this on the
        // first load.
        mAlbumMediaCollection?.onDestroy()
        mAlbumMediaCollection = AlbumMediaCollection()
        mAlbumMediaCollection?.onCreate(activity, object : AlbumMediaCollection.AlbumMediaCallbacks {
            override fun onAlbumMediaLoad(cursor: Cursor) {
                adapter.swapCursor(cursor)
            }

            override fun onAlbumMediaReset() {
                // On reset the adapter is given a null cursor.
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
        // Differs from loadPhoto only in this flag and the mime set chosen above.
        mAlbumMediaCollection?.load(album, false)
    }

}

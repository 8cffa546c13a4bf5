/*
 * Loads the media of one album the same way AlbumCollection loads folders. load queries on a
 * background thread, the cursor comes back on the main thread, and deliver hands it to the
 * callbacks before closing the previous one. The cursor has the columns of PROJECTION, which
 * Item.valueOf reads. With capture enabled, a one-row camera tile cursor is merged in front of the
 * media rows.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Album;
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Item;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loads the photos or videos (per SelectionSpec) of one album, newest first. With capture enabled
 * the first row is the camera tile (Item.isCapture()).
 */
public class AlbumMediaCollection {
    /**
     * Used by both the media query and the camera tile cursor, so both parts of the MergeCursor
     * have the same columns in the same order.
     */
    static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            "duration",
            "width",
            "height"};

    private WeakReference<FragmentActivity> mContext;
    private AlbumMediaCallbacks mCallbacks;
    private Cursor mCursor;
    /**
     * Set by onDestroy and cleared by onCreate; deliver checks it on the main thread.
     */
    private boolean mDestroyed;

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(Cursor cursor);

        void onAlbumMediaReset();
    }

    public void onCreate(FragmentActivity activity, AlbumMediaCallbacks callbacks) {
        mContext = new WeakReference<>(activity);
        mCallbacks = callbacks;
        mDestroyed = false;
    }

    /**
     * Tells the callbacks that the last cursor is no longer valid, then closes it.
     */
    public void onDestroy() {
        mDestroyed = true;
        if (mCursor != null) {
            if (mCallbacks != null) {
                mCallbacks.onAlbumMediaReset();
            }
            mCursor.close();
            mCursor = null;
        }
        mCallbacks = null;
    }

    /**
     * @param album         the album to list; null or the "all" album lists every folder
     * @param enableCapture true puts the camera tile first
     */
    public void load(final Album album, final boolean enableCapture) {
        // Without onCreate, or once the activity is gone, nothing is loaded and no callback fires.
        final FragmentActivity activity = mContext == null ? null : mContext.get();
        if (activity == null) {
            return;
        }
        final Context appContext = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Cursor cursor = queryMedia(appContext, album, enableCapture);
                MediaQuery.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(cursor);
                    }
                });
            }
        }).start();
    }

    private void deliver(Cursor cursor) {
        FragmentActivity activity = mContext == null ? null : mContext.get();
        // A result that arrives after destroy, or when the activity is gone or finishing, is
        // closed here, because nothing else owns it.
        if (mDestroyed || mCallbacks == null || activity == null || activity.isFinishing()) {
            cursor.close();
            return;
        }
        // The new cursor goes to the callbacks before the old one is closed.
        Cursor old = mCursor;
        mCursor = cursor;
        mCallbacks.onAlbumMediaLoad(cursor);
        if (old != null && old != cursor) {
            old.close();
        }
    }

    private static Cursor queryMedia(Context context, Album album, boolean enableCapture) {
        List<String> args = MediaQuery.newArgs();
        String selection = MediaQuery.mimeSelection(args);
        // Placeholders and args are appended in the same order. With the five image types, args 1
        // to 5 are the mime names and the 6th is the bucket id.
        if (album != null && !album.isAll()) {
            selection += " AND " + Album.COLUMN_BUCKET_ID + "=?";
            args.add(album.getId());
        }
        Cursor media = null;
        try {
            media = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION,
                    selection, MediaQuery.toArray(args), MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        } catch (RuntimeException ignored) {
            // No readable media store (e.g. storage permission refused): an empty list.
        }
        // A null or failed query becomes an empty cursor with the same columns, so callers always
        // get a cursor.
        if (media == null) {
            media = new MatrixCursor(PROJECTION);
        }
        if (!enableCapture) {
            return media;
        }
        MatrixCursor capture = new MatrixCursor(PROJECTION);
        // Values follow PROJECTION: the id is ITEM_ID_CAPTURE, the mime column holds
        // ITEM_DISPLAY_NAME_CAPTURE, the path is empty and the numbers are 0.
        capture.addRow(new Object[]{Item.ITEM_ID_CAPTURE, Item.ITEM_DISPLAY_NAME_CAPTURE, "", 0, 0, 0, 0});
        // The camera tile is row 0, so media row n sits at adapter position n+1.
        return new MergeCursor(new Cursor[]{capture, media});
    }
}

/*
 * Builds the folder list on a background thread and hands it to the screen on the main thread.
 * onCreate binds an activity and callbacks. loadAlbums starts a thread that runs queryAlbums and
 * posts the cursor back through MediaQuery.MAIN, and deliver keeps it as the current cursor once
 * the callback has it. onDestroy resets the callbacks and closes the current cursor, and results
 * that arrive later are closed unseen. Call onCreate before loadAlbums, otherwise the load is
 * skipped.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Album;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the list of media folders (albums) for the types in SelectionSpec. The cursor has the
 * Album columns; its first row is the "all" album.
 */
public class AlbumCollection {
    /**
     * A weak reference, so a running query does not keep a finished activity in memory.
     */
    private WeakReference<FragmentActivity> mContext;
    private AlbumCallbacks mCallbacks;
    private Cursor mCursor;
    /**
     * Set by onDestroy and cleared by onCreate; deliver checks it on the main thread.
     */
    private boolean mDestroyed;

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        mContext = new WeakReference<>(activity);
        mCallbacks = callbacks;
        mDestroyed = false;
    }

    /**
     * Reset is sent before closing, so the callback stops using the cursor first.
     */
    public void onDestroy() {
        mDestroyed = true;
        if (mCursor != null) {
            if (mCallbacks != null) {
                mCallbacks.onAlbumReset();
            }
            mCursor.close();
            mCursor = null;
        }
        mCallbacks = null;
    }

    public void loadAlbums() {
        final FragmentActivity activity = mContext == null ? null : mContext.get();
        if (activity == null) {
            return;
        }
        // The background query uses the application context, so the thread holds no activity.
        final Context appContext = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Cursor cursor = queryAlbums(appContext);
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
        // A result that arrives after destroy, or for a finishing or collected activity, is closed
        // here, because nothing else will own it.
        if (mDestroyed || mCallbacks == null || activity == null || activity.isFinishing()) {
            cursor.close();
            return;
        }
        // The new cursor is handed over before the old one is closed, so the callback can switch
        // to it without binding from a closed cursor.
        Cursor old = mCursor;
        mCursor = cursor;
        mCallbacks.onAlbumLoad(cursor);
        // Skipped when the same cursor arrives again, so the live cursor is not closed.
        if (old != null && old != cursor) {
            old.close();
        }
    }

    /**
     * Groups the matching media by folder; the newest file of each folder is its cover.
     */
    private static Cursor queryAlbums(Context context) {
        MatrixCursor result = new MatrixCursor(Album.COLUMNS);
        List<String> args = MediaQuery.newArgs();
        String selection = MediaQuery.mimeSelection(args);
        // Read below by index: 0 is the bucket id, 1 the folder name and 2 the file path.
        String[] projection = {Album.COLUMN_BUCKET_ID, Album.COLUMN_BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA};
        // LinkedHashMap keeps folders in first-seen order. Rows come newest first, so folders end
        // up ordered by their newest file.
        Map<String, String[]> buckets = new LinkedHashMap<>();
        Map<String, Long> counts = new LinkedHashMap<>();
        String allCover = null;
        long total = 0;
        Cursor media = null;
        try {
            media = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                    selection, MediaQuery.toArray(args), MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            if (media != null) {
                while (media.moveToNext()) {
                    String bucketId = media.getString(0);
                    String path = media.getString(2);
                    // The first row is the newest file overall, so it becomes the all album's
                    // cover.
                    if (allCover == null) {
                        allCover = path;
                    }
                    total++;
                    // A folder's first row is its newest file and supplies its name and cover. For
                    // example, rows A1, B1, A2 give all (cover A1, 3), A (cover A1, 2) and B
                    // (cover B1, 1).
                    if (!buckets.containsKey(bucketId)) {
                        buckets.put(bucketId, new String[]{media.getString(1), path});
                        counts.put(bucketId, 0L);
                    }
                    counts.put(bucketId, counts.get(bucketId) + 1);
                }
            }
        } catch (RuntimeException ignored) {
            // No readable media store (e.g. storage permission refused): only the empty "all" album.
        } finally {
            if (media != null) {
                media.close();
            }
        }
        // The all row always comes first, even with no media; its cover is then null and its count
        // 0.
        result.addRow(new Object[]{Album.ALBUM_ID_ALL, Album.ALBUM_NAME_ALL, allCover, total});
        for (Map.Entry<String, String[]> bucket : buckets.entrySet()) {
            result.addRow(new Object[]{bucket.getKey(), bucket.getValue()[0], bucket.getValue()[1], counts.get(bucket.getKey())});
        }
        return result;
    }
}

/*
 * Maps a uri to a file system path, asking the media store through the application's content
 * resolver when the uri is a content uri.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.Utils;

/**
 * File facts of album media.
 */
public final class PhotoMetadataUtils {

    private PhotoMetadataUtils() {
    }

    /**
     * The file path behind uri: the media store's data column for a content uri, the path itself
     * for a file uri or a plain path. Null if it cannot be found.
     */
    public static String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri with no scheme is taken as a bare path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // Only the data column is requested; the application comes from Utils.getApp.
                cursor = Utils.getApp().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                        null, null, null);
                // No cursor or an empty result falls through to null.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                // The cursor is closed on every path, including the early return above.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Any other scheme, such as http, has no local path here.
        return null;
    }
}

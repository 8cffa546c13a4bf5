/*
 * Builds the mime type filter that both album loaders share and holds the main-thread handler they
 * post results to. Callers create the args list with newArgs and call mimeSelection so its names
 * come first. They then add args for any later placeholders and pass toArray to the query.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album.model;

import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jaldatix.android.commonlibrary.weidgt.photo.album.MimeType;
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Shared parts of the album loaders: the media store selection for the types in SelectionSpec,
 * and running a query off the main thread.
 */
final class MediaQuery {
    /**
     * Bound to the main looper, so posted results run on the UI thread.
     */
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MediaQuery() {
    }

    /**
     * "mime_type IN (?,?,...)" for the current SelectionSpec; the names go into args.
     */
    static String mimeSelection(List<String> args) {
        Set<MimeType> types = SelectionSpec.getInstance().mimeTypeSet;
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE).append(" IN (");
        boolean first = true;
        // Each placeholder is added together with its arg, so the two stay paired. For example,
        // {JPEG, PNG} gives "mime_type IN (?,?)" and adds "image/jpeg" and "image/png". An empty
        // set gives "mime_type IN ()" and adds nothing.
        for (MimeType type : types) {
            if (!first) {
                selection.append(',');
            }
            selection.append('?');
            args.add(type.getMimeTypeName());
            first = false;
        }
        return selection.append(')').toString();
    }

    static String[] toArray(List<String> args) {
        return args.toArray(new String[0]);
    }

    static List<String> newArgs() {
        return new ArrayList<>();
    }
}

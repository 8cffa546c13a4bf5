/*
 * Immutable and set in the constructor; isSuccessful is true exactly when error is null, whatever
 * uri holds.
 */
package com.yalantis.cropper;

import android.net.Uri;

/**
 * The result of an image load handed to OnLoadFinishListener: the loaded uri, or the error that
 * stopped it.
 */
public class ResultLoad {
    private final Uri uri;
    private final Exception error;

    public ResultLoad(Uri uri, Exception error) {
        this.uri = uri;
        this.error = error;
    }

    public Uri getUri() {
        return uri;
    }

    public Exception getError() {
        return error;
    }

    public boolean isSuccessful() {
        return error == null;
    }
}

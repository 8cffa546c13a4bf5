/*
 * Set once in the constructor and never changed; success is judged by error alone, so callers
 * check isSuccessful before reading the uri.
 */
package com.yalantis.cropper;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The result of a crop handed to OnCropFinishListener: the cropped bitmap or the uri it was saved
 * to, or the error that stopped it.
 */
public class ResultCrop {
    private final Bitmap bitmap;
    private final Uri uri;
    private final Exception error;
    private final int sampleSize;

    public ResultCrop(Bitmap bitmap, Uri uri, Exception error, int sampleSize) {
        this.bitmap = bitmap;
        this.uri = uri;
        this.error = error;
        this.sampleSize = sampleSize;
    }

    public Uri getUri() {
        return uri;
    }

    public Exception getError() {
        return error;
    }

    /**
     * True when the crop ended without an error.
     */
    public boolean isSuccessful() {
        // Bitmap and uri play no part; any null error counts as success.
        return error == null;
    }
}

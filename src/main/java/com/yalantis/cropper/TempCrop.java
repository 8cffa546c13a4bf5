/*
 * Immutable holder for one crop outcome. One constructor carries an in-memory bitmap with isSave
 * false, one carries a saved Uri with isSave true, and one carries an error, leaving bitmap and
 * uri null.
 */
package com.yalantis.cropper;

import android.graphics.Bitmap;
import android.net.Uri;

class TempCrop {
    public final Bitmap bitmap;
    public final Uri uri;
    final Exception error;
    final boolean isSave;
    final int sampleSize;

    TempCrop(Bitmap bitmap, int sampleSize) {
        this.bitmap = bitmap;
        this.uri = null;
        this.error = null;
        this.isSave = false;
        this.sampleSize = sampleSize;
    }

    TempCrop(Uri uri, int sampleSize) {
        this.bitmap = null;
        this.uri = uri;
        this.error = null;
        this.isSave = true;
        this.sampleSize = sampleSize;
    }

    TempCrop(Exception error, boolean isSave) {
        this.bitmap = null;
        this.uri = null;
        this.error = error;
        this.isSave = isSave;
        // An error result has no sampling, so the sample size defaults to 1.
        this.sampleSize = 1;
    }
}

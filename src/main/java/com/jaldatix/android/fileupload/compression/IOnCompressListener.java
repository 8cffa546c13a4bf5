package com.jaldatix.android.fileupload.compression;

import java.io.File;

/**
 * Callbacks from CompressImageHelper.withAsyncLs. Each one is skipped when the listener passed in
 * is null.
 */
public interface IOnCompressListener {
    /**
     * Fired when the compression is started, override to handle in your own code
     */
    void onStart();

    /**
     * Fired when a compression returns successfully, override to handle in your own code
     */
    void onSuccess(File file);

    /**
     * Fired when a compression fails to complete, override to handle in your own code
     */
    void onError(Throwable e);
}

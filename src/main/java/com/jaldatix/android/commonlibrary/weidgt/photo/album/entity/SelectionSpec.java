/*
 * Holds the process-wide media filter that MediaQuery.mimeSelection reads on every album and media
 * load, so a change takes effect on the next load.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album.entity;

import com.jaldatix.android.commonlibrary.weidgt.photo.album.MimeType;

import java.util.Set;

/**
 * Shared settings of the album loaders: which media types they list. Images by default.
 */
public final class SelectionSpec {
    /**
     * Public and mutable; a newly assigned set is used by the next query.
     */
    public Set<MimeType> mimeTypeSet = MimeType.ofImage();
    /**
     * True when mimeTypeSet holds one kind of media only (images or videos).
     */
    public boolean showSingleMediaType = true;

    private SelectionSpec() {
    }

    /**
     * The holder class loads on the first getInstance call, which creates the single instance
     * lazily and thread-safely.
     */
    private static final class InstanceHolder {
        private static final SelectionSpec INSTANCE = new SelectionSpec();
    }

    public static SelectionSpec getInstance() {
        return InstanceHolder.INSTANCE;
    }
}

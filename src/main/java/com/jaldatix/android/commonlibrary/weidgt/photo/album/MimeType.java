/*
 * Lists the media types the album loaders can filter by, each tied to the mime type string stored
 * in the media store. MediaQuery turns the set held in SelectionSpec into the query's mime filter
 * through getMimeTypeName.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album;

import java.util.EnumSet;
import java.util.Set;

/**
 * Media types the album pages can list, with sets for images only and videos only.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    THREEGPP2("video/3gpp2"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    AVI("video/avi");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    public String getMimeTypeName() {
        return mMimeTypeName;
    }

    /**
     * EnumSet.of builds a new set on every call, so one caller can change it without affecting
     * another.
     */
    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, AVI);
    }

    /**
     * This is a prefix test on the raw string, so any "video/..." value counts, not only the
     * constants above. Null gives false.
     */
    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}

/*
 * Holds one album row: the folder's id, name, cover file path and number of matching files, read
 * from the MatrixCursor that AlbumCollection builds with COLUMNS. It is Parcelable, so the Parcel
 * constructor and writeToParcel must keep the same field order. The album whose id is ALBUM_ID_ALL
 * lists media from every folder, and AlbumMediaCollection drops its folder filter for it.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media folder (bucket) as read from an AlbumCollection cursor. The album with ALBUM_ID_ALL
 * stands for every folder together.
 */
public class Album implements Parcelable {
    /**
     * The string "-1", which isAll compares with equals.
     */
    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    public static final String ALBUM_NAME_ALL = "所有照片";

    public static final String COLUMN_BUCKET_ID = "bucket_id";
    public static final String COLUMN_BUCKET_DISPLAY_NAME = "bucket_display_name";
    public static final String COLUMN_COVER_PATH = "cover_path";
    public static final String COLUMN_COUNT = "count";
    /**
     * Column order of the album cursor. AlbumCollection adds its rows as id, name, cover path and
     * count, in this order.
     */
    public static final String[] COLUMNS = {COLUMN_BUCKET_ID, COLUMN_BUCKET_DISPLAY_NAME, COLUMN_COVER_PATH, COLUMN_COUNT};

    private final String mId;
    private final String mCoverPath;
    private final String mDisplayName;
    /**
     * Files of the selected types in this folder; for the all album, in all folders together.
     */
    private long mCount;

    public Album(String id, String coverPath, String displayName, long count) {
        mId = id;
        mCoverPath = coverPath;
        mDisplayName = displayName;
        mCount = count;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private Album(Parcel source) {
        mId = source.readString();
        mCoverPath = source.readString();
        mDisplayName = source.readString();
        mCount = source.readLong();
    }

    /**
     * Reads the album at the cursor's current row.
     */
    public static Album valueOf(Cursor cursor) {
        // Columns are looked up by name, so their position in the cursor does not matter. The
        // cursor must already be on the wanted row.
        return new Album(
                cursor.getString(cursor.getColumnIndex(COLUMN_BUCKET_ID)),
                cursor.getString(cursor.getColumnIndex(COLUMN_COVER_PATH)),
                cursor.getString(cursor.getColumnIndex(COLUMN_BUCKET_DISPLAY_NAME)),
                cursor.getLong(cursor.getColumnIndex(COLUMN_COUNT)));
    }

    public String getId() {
        return mId;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public long getCount() {
        return mCount;
    }

    public boolean isAll() {
        // The constant comes first, so a null id gives false instead of throwing.
        return ALBUM_ID_ALL.equals(mId);
    }

    public boolean isEmpty() {
        // Zero also covers the all album when the query found nothing or failed.
        return mCount == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mCoverPath);
        dest.writeString(mDisplayName);
        dest.writeLong(mCount);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}

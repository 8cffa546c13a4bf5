/*
 * Describes one photo or video row of an AlbumMediaCollection cursor, or a photo just taken, built
 * from its uri. The private constructor derives a content uri from the media store id and the mime
 * type. Equality and hashing use id and uri, so items from different cursors compare by the media
 * they point to. Parcel reading and writing must keep the same field order.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.jaldatix.android.commonlibrary.weidgt.photo.album.MimeType;

/**
 * One photo or video of an album cursor. The row with ITEM_ID_CAPTURE is the camera tile that
 * AlbumMediaCollection puts first when capture is enabled.
 */
public class Item implements Parcelable {
    public static final long ITEM_ID_CAPTURE = -1;
    public static final String ITEM_DISPLAY_NAME_CAPTURE = "Capture";

    /**
     * Media store _ID: ITEM_ID_CAPTURE for the camera tile, and 0 for items built from a uri.
     */
    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final String path;
    public final long size;
    /**
     * Milliseconds; 0 for images.
     */
    public final long duration;
    public final int width;
    public final int height;

    private Item(long id, String mimeType, String path, long size, long duration, int width, int height) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.width = width;
        this.height = height;
        // The mime prefix picks the base uri, and the media store id is appended to it. For
        // example, id 42 with "video/mp4" gives the video table's external uri ending in /42.
        Uri contentUri;
        if (MimeType.isVideo(mimeType)) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType != null && mimeType.startsWith("image")) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            // Every other mime type gets the generic files uri. This includes the camera tile,
            // whose mime column AlbumMediaCollection fills with ITEM_DISPLAY_NAME_CAPTURE.
            contentUri = MediaStore.Files.getContentUri("external");
        }
        this.uri = ContentUris.withAppendedId(contentUri, id);
    }

    /**
     * An image that is not in the media store yet, e.g. a photo just taken.
     */
    public Item(Uri uri, int width, int height) {
        // Nothing is read from the media store here, so id and size are 0 and the mime type is
        // always JPEG.
        this.id = 0;
        this.mimeType = MimeType.JPEG.getMimeTypeName();
        this.uri = uri;
        // Uri.getPath gives the path part of the uri; for a content uri that is not a file system
        // path.
        this.path = uri.getPath();
        this.size = 0;
        this.duration = 0;
        this.width = width;
        this.height = height;
    }

    private Item(Parcel source) {
        id = source.readLong();
        mimeType = source.readString();
        // Reads the Uri with its own class loader, to match writeParcelable in writeToParcel.
        uri = source.readParcelable(Uri.class.getClassLoader());
        path = source.readString();
        size = source.readLong();
        duration = source.readLong();
        width = source.readInt();
        height = source.readInt();
    }

    /**
     * Reads the item at the cursor's current row (see AlbumMediaCollection for the columns).
     */
    public static Item valueOf(Cursor cursor) {
        // Reads the columns of AlbumMediaCollection.PROJECTION by name; a missing column gives
        // index -1.
        return new Item(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)),
                cursor.getLong(cursor.getColumnIndex("duration")),
                cursor.getInt(cursor.getColumnIndex("width")),
                cursor.getInt(cursor.getColumnIndex("height")));
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isCapture() {
        return id == ITEM_ID_CAPTURE;
    }

    public boolean isImage() {
        return mimeType != null && mimeType.startsWith("image");
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Item)) {
            return false;
        }
        Item other = (Item) obj;
        // Two uri-built items, both with id 0, are equal only if their uris match. Cursor items
        // differ by id, and a photo and a video with the same id differ by uri.
        return id == other.id && (uri == null ? other.uri == null : uri.equals(other.uri));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items get the same hash.
        return 31 * Long.valueOf(id).hashCode() + (uri == null ? 0 : uri.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor.
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, 0);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}

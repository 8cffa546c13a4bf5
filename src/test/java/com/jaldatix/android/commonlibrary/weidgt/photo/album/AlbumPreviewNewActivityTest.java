/*
 * Tests the album preview screen against a content provider registered for the "media" authority
 * that always returns the same two photo rows. setUp registers the provider and builds two Items
 * from those rows, so the items compared later equal what the screen loads. open starts the
 * preview from a host activity, rebuilds it from the recorded intent and waits until its list
 * holds both photos. result reads the preview's result back through getResult, as the album screen
 * would.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.R;
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Album;
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** C6 album preview: AlbumPreviewNewActivity over a media store with two photos; its result goes back to the album. */
@RunWith(AppRunner.class)
public class AlbumPreviewNewActivityTest {
    /**
     * The order of these columns must match the values in each row added in photos, and
     * Item.valueOf reads the row through these names.
     */
    static final String[] COLUMNS = {"_id", "mime_type", "_data", "_size", "duration", "width", "height"};

    /** The device's media store, holding two photos. */
    public static class Media extends ContentProvider {
        /**
         * A new cursor on every call, because reading moves a cursor's position; setUp moves
         * through its own copy.
         */
        static MatrixCursor photos() {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            cursor.addRow(new Object[]{1L, "image/jpeg", "/sdcard/DCIM/a.jpg", 1000L, 0L, 10, 10});
            cursor.addRow(new Object[]{2L, "image/jpeg", "/sdcard/DCIM/b.jpg", 2000L, 0L, 10, 10});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection, selection and sort order are ignored, so every query gets both rows.
            return photos();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    Item first;
    Item second;

    @Before
    public void setUp() {
        // The provider is registered for the "media" authority.
        Robolectric.setupContentProvider(Media.class, "media");
        MatrixCursor cursor = Media.photos();
        // A MatrixCursor starts before its first row, so each moveToNext steps to the next photo.
        cursor.moveToNext();
        first = Item.valueOf(cursor);
        cursor.moveToNext();
        second = Item.valueOf(cursor);
    }

    /** Opens the preview as AlbumActivity does; returns the host that waits for the result. */
    AlbumPreviewNewActivity open(Activity host, ArrayList<Item> selected, int max) throws Exception {
        // Opens on the second photo of the 2-photo "all" album, with the caller's selection and
        // limit.
        AlbumPreviewNewActivity.Companion.startActivity(host, new Album(Album.ALBUM_ID_ALL, "/sdcard/DCIM/b.jpg", "全部", 2), second, selected, max, 1);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // 30001 is the request code the preview is started with; getResult is given the same code.
        assertEquals(30001, started.requestCode);
        // Robolectric only records the start, so the preview is built by hand from the recorded
        // intent.
        AlbumPreviewNewActivity preview = Robolectric.buildActivity(AlbumPreviewNewActivity.class, started.intent).setup().get();
        RecyclerView list = preview.findViewById(R.id.preview_recycler);
        // The photos load asynchronously, so the test waits until the list holds both.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        return preview;
    }

    static ArrayList<Item> result(Activity host, AlbumPreviewNewActivity preview) {
        ShadowActivity shadow = shadowOf(preview);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Hands the preview's result code and intent to getResult the way the album screen would
        // receive them.
        return AlbumPreviewNewActivity.Companion.getResult(30001, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void confirmingWithNothingSelectedTakesTheShownPhoto() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumPreviewNewActivity preview = open(host, new ArrayList<>(), 9);
        preview.findViewById(R.id.user_album_select_confirm).performClick();
        // Confirming with an empty selection returns just the photo on screen, the second one.
        assertEquals(Collections.singletonList(second), result(host, preview));
    }

    @Test
    public void atTheLimitAnotherPhotoIsRefusedAndTheSelectionKept() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A limit of 1 with the first photo already selected means the selection is full.
        AlbumPreviewNewActivity preview = open(host, new ArrayList<>(Arrays.asList(first)), 1);
        TextView badge = preview.findViewById(R.id.user_album_select_text);
        badge.performClick();
        assertEquals("最多只能上传1张图片", ShadowToast.getTextOfLatestToast());
        // The badge stays empty because the shown photo was not added.
        assertEquals("", badge.getText().toString());
        // Going back still returns RESULT_OK with the selection as it was, holding only the first
        // photo.
        preview.findViewById(R.id.user_album_select_back).performClick();
        assertEquals(Collections.singletonList(first), result(host, preview));
    }
}

/*
 * Exercises the own-album screen against the backend. The screen opens with only the add cell, and
 * the add cell starts the album picker for a result. The photo chosen there is uploaded and
 * appears, and in edit mode its delete button removes it again, with the server's photo list
 * checked after each change. The picker is built separately from the intent the album asked to
 * start, and its result is passed back by hand. lake names the JPEG in the cache directory and
 * Media serves it as the only media-store entry; FillInfoTest uses both.
 */
package com.jaldatix.android.component_user;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.weidgt.photo.album.AlbumPreviewNewActivityTest;
import com.jaldatix.android.component_user.ui.activity.album.AlbumActivity;
import com.jaldatix.android.component_user.ui.activity.album.MyAlbumActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** U7 own album: the add cell opens the picker; the photo picked there is uploaded and added; in edit mode it is deleted. */
@RunWith(AppRunner.class)
public class MyAlbumTest {

    @Test
    public void pickedPhotoIsUploadedAddedAndDeleted() throws Exception {
        UserBean me = TestApp.logIn("13800000701", "相册君");
        String token = com.jaldatix.android.commonlibrary.integration.UserManager.Companion.getInstance().getToken();
        File photo = lake();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        MyAlbumActivity.Companion.startActivity(from, me.getUserId());
        MyAlbumActivity album = Backend.next(from, MyAlbumActivity.class);
        RecyclerView list = album.findViewById(R.id.user_my_album_recycler);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount()); // the add cell alone

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_album_files_image).performClick();
        // The album starts the picker for a result, and the intent is kept so the picker can be
        // built from it and its result routed back under the same request.
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The provider is registered before the picker is set up, so the picker's media query
        // finds lake.jpg.
        Robolectric.setupContentProvider(Media.class, "media");
        AlbumActivity picker = Robolectric.buildActivity(AlbumActivity.class, pick.intent).setup().get();
        RecyclerView files = picker.findViewById(R.id.choose_media_recycler_file);
        waitUntil(() -> files.findViewHolderForAdapterPosition(1) != null); // the camera cell, then lake.jpg
        TextView badge = files.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.user_item_photo_tv);
        assertEquals(View.VISIBLE, badge.getVisibility()); // a multi-pick: each photo has its badge
        // Tapping the badge selects the photo, and confirm then sets the selection as the picker's
        // result.
        badge.performClick();
        picker.findViewById(R.id.choose_confirm_tv).performClick();
        // The picker was built on its own, so its result is handed to the album by hand with the
        // original request intent.
        shadowOf(album).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("照片上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, photos(token, me.getUserId()).size());

        album.findViewById(R.id.user_album_delete_tv).performClick(); // edit mode: the add cell gives way
        // In edit mode the add cell is gone, so position 0 is the uploaded photo.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_album_files_image_delete).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, photos(token, me.getUserId()).size());
    }

    static File lake() {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "lake.jpg");
    }

    /** The device's media store, holding lake.jpg. */
    public static class Media extends AlbumPreviewNewActivityTest.Media {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gets one row, whatever the URI or selection: _data is the lake.jpg path,
            // mime_type is image/jpeg and any other column is 1. So a projection of _id, _data and
            // mime_type yields 1, the path and image/jpeg. A null projection throws
            // NullPointerException.
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                row.add(column.equals("_data") ? lake().getPath() : column.equals("mime_type") ? "image/jpeg" : 1);
            }
            return cursor;
        }
    }

    private static JsonArray photos(String token, long userId) throws Exception {
        return TestApp.post(token, "/api/personal/getUserPhotoByPage", "userId", String.valueOf(userId))
                .getAsJsonObject("data").getAsJsonArray("list");
    }
}

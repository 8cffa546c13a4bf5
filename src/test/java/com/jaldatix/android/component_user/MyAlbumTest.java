package com.jaldatix.android.component_user;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.component_user.ui.activity.album.AlbumActivity;
import com.jaldatix.android.component_user.ui.activity.album.MyAlbumActivity;
import com.jaldatix.android.fileupload.NumericAddressShadow;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** U7 own album: the add cell opens the picker; the picked photo is uploaded and added; in edit mode it is deleted. */
@RunWith(AppRunner.class)
@Config(shadows = NumericAddressShadow.class)
public class MyAlbumTest {

    @Test
    public void pickedPhotoIsUploadedAddedAndDeleted() throws Exception {
        UserBean me = TestApp.logIn("13800000701", "相册君");
        String token = com.jaldatix.android.commonlibrary.integration.UserManager.Companion.getInstance().getToken();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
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
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("choose_data", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("照片上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, photos(token, me.getUserId()).size());

        album.findViewById(R.id.user_album_delete_tv).performClick(); // edit mode: the add cell gives way
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_album_files_image_delete).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, photos(token, me.getUserId()).size());
    }

    private static JsonArray photos(String token, long userId) throws Exception {
        return TestApp.post(token, "/api/personal/getUserPhotoByPage", "userId", String.valueOf(userId))
                .getAsJsonObject("data").getAsJsonArray("list");
    }
}

/*
 * Drives the profile-completion screen to the main screen in two ways. The first test obtains a
 * new QQ user's token and edits the server's getUserInfo answer into a prefilled profile. It
 * starts the screen with that profile, then checks the form and what the server stored, including
 * an avatar URL kept as given. The second test writes a real JPEG to the cache and exposes it
 * through a media provider. It walks from the avatar tap through the album picker and the crop
 * screen before submitting, then checks that the stored avatar points at the backend's file store.
 */
package com.jaldatix.android.component_user;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.util.Base64;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.MainActivity;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.utils.LiveDataBus;
import com.jaldatix.android.component_user.ui.activity.FillInfoActivity;
import com.jaldatix.android.component_user.ui.activity.album.AlbumActivity;
import com.jaldatix.android.component_user.ui.activity.album.CutImageActivity;
import com.jaldatix.android.ui.activity.GuideActivity;
import com.tencent.mmkv.MMKV;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;

/**
 * U4: a new user completes the profile and reaches main. Here the sign-up after a third-party login, whose profile
 * comes prefilled and whose avatar is not uploaded again; and a picked avatar, cropped and uploaded.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the avatar's crop works on the picture's real pixels
public class FillInfoTest {
    @Test
    public void aThirdPartyProfileIsPrefilledAndSentWithoutAnUpload() throws Exception {
        // what the login screen holds after a QQ login of a new user: the token and the user from getUserInfo
        String token = TestApp.post(null, "/uaa/oauth/login", "grant_type", "password", "client_id", "app", "client_secret", "app",
                "platform", "qq", "platformId", "qq-1001", "platformToken", "t", "password", "qq-1001")
                .getAsJsonObject("data").get("access_token").getAsString();
        UserManager.Companion.getInstance().saveToken(token);
        JsonObject user = TestApp.post(token, "/api/personal/getUserInfo").getAsJsonObject("data");
        assertEquals(0, user.get("perfectInfo").getAsInt());
        user.addProperty("userName", "QQ用户");
        user.addProperty("avatarUrl", "http://127.0.0.1/qq.png");
        user.addProperty("gender", 1);
        // This date is impossible: 1992 is a leap year, so 30 February runs one day past 29
        // February into 1 March, and both the form and the server show it that way below.
        user.addProperty("birthday", "19920230");
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        FillInfoActivity.Companion.startActivity(from, new Gson().fromJson(user, UserBean.class));
        FillInfoActivity fill = Backend.next(from, FillInfoActivity.class);

        assertEquals("QQ用户", ((EditText) fill.findViewById(R.id.user_et_fillinfo_name)).getText().toString());
        // Gender 1 checks the male button.
        assertEquals(R.id.user_rb_fillinfo_male, ((RadioGroup) fill.findViewById(R.id.user_rg_fillinfo_sex)).getCheckedRadioButtonId());
        // The age counts whole years from 1 March 1992 to today, so the expected text stays right
        // on any run date; 1 March falls under the sign in the expected text.
        int age = Period.between(LocalDate.of(1992, 3, 1), LocalDate.now()).getYears();
        assertEquals(age + "岁 双鱼座", ((TextView) fill.findViewById(R.id.user_tv_fillinfo_birthday)).getText().toString());
        // With the profile prefilled, next is enabled without any input.
        assertTrue(fill.findViewById(R.id.user_iv_fillinfo_next).isEnabled());
        fill.findViewById(R.id.user_iv_fillinfo_next).performClick();
        assertEquals(MainActivity.class.getName(), AppStart.followFlow(fill).getComponent().getClassName());
        JsonObject me = TestApp.post(token, "/api/personal/getUserInfo").getAsJsonObject("data");
        // The avatar URL comes back unchanged, so the prefilled picture was sent as given rather
        // than uploaded.
        assertEquals("http://127.0.0.1/qq.png", me.get("avatarUrl").getAsString());
        assertEquals("19920301", me.get("birthday").getAsString());
        assertEquals(1, me.get("gender").getAsInt());
    }

    @Test
    public void aPickedAvatarIsCroppedUploadedAndSent() throws Exception {
        UserBean me = TestApp.logIn("13800000402", "新头像");
        try (FileOutputStream out = new FileOutputStream(MyAlbumTest.lake())) {
            // A blank 640 by 480 picture is written through native graphics, so the file holds
            // real JPEG bytes that the crop can decode.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // "media" is the MediaStore authority, so the album picker's queries reach
        // MyAlbumTest.Media and list the file just written.
        Robolectric.setupContentProvider(MyAlbumTest.Media.class, "media");
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        FillInfoActivity.Companion.startActivity(from, me);
        FillInfoActivity fill = Backend.next(from, FillInfoActivity.class);
        fill.findViewById(R.id.user_iv_fillinfo_head).performClick();
        AlbumActivity picker = Backend.next(fill, AlbumActivity.class);
        RecyclerView files = picker.findViewById(R.id.choose_media_recycler_file);
        waitUntil(() -> files.findViewHolderForAdapterPosition(1) != null); // the camera cell, then lake.jpg
        files.findViewHolderForAdapterPosition(1).itemView.performClick(); // one photo for the avatar: to the crop
        CutImageActivity cut = Backend.next(picker, CutImageActivity.class);
        // Confirming waits until the crop view holds the decoded picture.
        waitUntil(() -> ((UCropView) cut.findViewById(R.id.user_cut_image_ucrop)).getCropImageView().getDrawable() != null);
        cut.findViewById(R.id.user_cut_image_phones_right_confirm).performClick();
        // The crop screen finishing shows the crop was confirmed before next is tapped on the
        // form.
        waitUntil(cut::isFinishing);

        fill.findViewById(R.id.user_iv_fillinfo_next).performClick(); // the cropped avatar is uploaded, then sent
        assertEquals(MainActivity.class.getName(), AppStart.followFlow(fill).getComponent().getClassName());
        String avatar = TestApp.post(UserManager.Companion.getInstance().getToken(), "/api/personal/getUserInfo")
                .getAsJsonObject("data").get("avatarUrl").getAsString();
        // The avatar is passed as the message so that a failure shows the URL the server stored;
        // it must begin with the api url system property followed by /files/.
        assertTrue(avatar, avatar.startsWith(System.getProperty("jaldatix.api.url") + "/files/"));
    }
}

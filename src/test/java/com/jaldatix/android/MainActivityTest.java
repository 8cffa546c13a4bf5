/*
 * Checks MainActivity against BackendServer. A user is created on the backend and logged in
 * through TestApp, MainActivity is built with Robolectric, and TestApp.waitUntil runs the main
 * looper until the results of its network calls show in dialogs, caches and views. The app
 * process, the managers and MMKV storage are shared by all tests, and each test logs in a
 * different user. The IM test follows log-out and reconnection through the connection status of
 * the RongIMClient singleton.
 */
package com.jaldatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.jaldatix.android.baselibrary.db.GiftInventoryBean;
import com.jaldatix.android.commonlibrary.cc.MessageModule;
import com.jaldatix.android.commonlibrary.global.MessageNumberGlobal;
import com.jaldatix.android.commonlibrary.integration.GiftInventoryManager;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.view.version.VersionDialog;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.rong.imlib.RongIMClient;

/** A3 main shell: start-up sync, tabs and exit; and A5 IM recovery after being put offline. */
@RunWith(AppRunner.class)
public class MainActivityTest {

    /**
     * True only for CONNECTED; connecting and every other status count as not connected.
     */
    private static boolean imConnected() {
        return RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    @Test
    public void startUpCachesGiftsAndConfigAndShowsTheLaudBadge() throws Exception {
        TestApp.logIn("13900020001", "主页");
        String token = UserManager.Companion.getInstance().getToken();
        // One user releases a feed post and a second user lauds it, so the backend has a laud to
        // report when the main screen starts and the unread badge can appear.
        long feedId = TestApp.post(token, "/api/feed/release", "feedContent", "你好", "type", "0")
                .getAsJsonObject("data").get("id").getAsLong();
        String other = TestApp.signIn("13900020002");
        TestApp.post(other, "/api/feed/laud", "feedId", String.valueOf(feedId));

        // an installed version other than the configured one brings up the update dialog
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getLatestDialog is read again on every round, because the dialog appears only after the
        // version answer arrives. isShowing requires the dialog to be visible, not merely created.
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog && ShadowDialog.getLatestDialog().isShowing());

        TestApp.waitUntil(() -> {
            List<GiftInventoryBean> gifts = GiftInventoryManager.Companion.getInstance().getGiftInventoryBean();
            return gifts != null && !gifts.isEmpty();
        });
        // The first cached gift must be the first one the backend serves.
        assertEquals("玫瑰", GiftInventoryManager.Companion.getInstance().getGiftInventoryBean().get(0).getName());
        TestApp.waitUntil(() -> "https://images.example/share/qrcode.png"
                .equals(MMKV.defaultMMKV().decodeString("key_share_qrcode_pic_android", null)));
        View badge = main.findViewById(R.id.tv_main_message_unread_count);
        // The view is looked up once; only its visibility is polled.
        TestApp.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void tabsAndDoubleBackExit() throws Exception {
        TestApp.logIn("13900020004", "返回");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.tv_title_name);
        // Each tab click changes the shared title text. The test compares it with the app's string
        // resources, not with literals.
        main.findViewById(R.id.main_iv_square_normal).performClick();
        assertEquals(main.getString(R.string.main_home_title_square), title.getText().toString());
        main.findViewById(R.id.main_fl_message_normal).performClick();
        assertEquals(main.getString(R.string.main_home_title_message), title.getText().toString());
        main.findViewById(R.id.main_iv_play_normal).performClick();
        assertEquals(main.getString(R.string.main_home_title_about_play), title.getText().toString());

        // Right after a first back press, the activity only shows the exit toast and keeps
        // running; a second press finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // let the posted play-tab count through, so that the shared bus holds no value still pending
        TestApp.waitUntil(() -> true);
    }

    @Test
    public void offlineSignalLogsTheImBackIn() throws Exception {
        TestApp.logIn("13900020003", "掉线");
        Robolectric.buildActivity(MainActivity.class).setup().get();
        // initlogin connects the IM for the logged-in user. The wait fails after about 10 s if the
        // status never reaches CONNECTED.
        MessageModule.Companion.initlogin(RuntimeEnvironment.getApplication());
        TestApp.waitUntil(MainActivityTest::imConnected);

        // getImLoginOut takes the IM offline; the wait confirms that the status leaves CONNECTED.
        MessageModule.Companion.getImLoginOut(RuntimeEnvironment.getApplication());
        TestApp.waitUntil(() -> !imConnected());
        // Setting the message-number value is the signal MainActivity reacts to. The test checks
        // only that the status returns to CONNECTED.
        MessageNumberGlobal.INSTANCE.setValue(2);
        TestApp.waitUntil(MainActivityTest::imConnected);
    }
}

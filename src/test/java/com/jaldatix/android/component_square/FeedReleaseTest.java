/*
 * Tests publishing from the square tab: the release button opens the editor, the upload runs in
 * FeedReleaseService, and the new or failed row is checked in the square list and on the server.
 * Upload state lives in the FeedReleaseGlobal singleton, which the Before method resets because it
 * survives between tests. The square must finish its first load before a release, and the editor
 * must close before the service runs. The service is run by hand through runReleaseService, since
 * Robolectric only queues started services.
 */
package com.jaldatix.android.component_square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.MainActivity;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.global.FeedReleaseGlobal;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.service.FeedReleaseService;
import com.jaldatix.android.component_square.ui.dynamic.create.DynamicCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.IntSupplier;

/** S3: publishing a feed from the square's release button. */
@RunWith(AppRunner.class)
public class FeedReleaseTest {

    /**
     * Builds the main activity, switches to the square tab and returns only once the refresh
     * layout exists and is idle.
     */
    private static MainActivity squareTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.jaldatix.android.R.id.main_iv_square_normal).performClick();
        // the square's first load is over before a release, so that it can't replace the released row
        TestApp.waitUntil(() -> main.findViewById(R.id.square_square_srl) != null
                && !((SwipeRefreshLayout) main.findViewById(R.id.square_square_srl)).isRefreshing());
        return main;
    }

    private static DynamicCreateActivity openEditor(MainActivity main) throws Exception {
        main.findViewById(com.jaldatix.android.R.id.iv_main_move).performClick();
        // The release button starts the editor through the app's start flow. followFlow hands back
        // that intent so the editor is built with the same extras.
        Intent create = AppStart.followFlow(main);
        assertEquals(DynamicCreateActivity.class.getName(), create.getComponent().getClassName());
        return Robolectric.buildActivity(DynamicCreateActivity.class, create).setup().get();
    }

    /** Runs the upload service the way Android would for the intent the app started. */
    private static void runReleaseService() {
        // Started services come off the queue in order, and other services are skipped until the
        // first FeedReleaseService intent. If none was queued, getNextStartedService gives null
        // and the loop throws a NullPointerException.
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!FeedReleaseService.class.getName().equals(service.getComponent().getClassName()));
        // handleIntent runs the service body on the test thread with the exact intent the app
        // built.
        Robolectric.buildIntentService(FeedReleaseService.class, service).create().handleIntent();
    }

    /** The app's statics outlive a test here (not a process): start with no release pending. */
    @org.junit.Before
    public void noPendingRelease() {
        // The releasing flag and the stored params are both reset, so a draft left by an earlier
        // test can't show up here as a pending release.
        com.jaldatix.android.commonlibrary.global.FeedReleaseGlobal.INSTANCE.setReleasing(false);
        com.jaldatix.android.commonlibrary.global.FeedReleaseGlobal.INSTANCE.setParamsBean(null);
    }

    @Test
    public void textFeedIsStoredAndShownInSquare() throws Exception {
        TestApp.logIn("13910020001", "发布者");
        MainActivity main = squareTab();
        DynamicCreateActivity editor = openEditor(main);
        ((EditText) editor.findViewById(R.id.square_dynamic_create_et)).setText("  我的第一条动态 ");
        editor.findViewById(R.id.square_dynamic_create_tv_release).performClick();
        // With valid text the editor closes at once; the upload itself only happens when the
        // service is run.
        assertTrue(editor.isFinishing());
        runReleaseService();

        View list = main.findViewById(R.id.square_square_rv);
        // The test waits until the row's menu is enabled as well as present, and only then reads
        // the server.
        TestApp.waitUntil(() -> Views.row(list, "我的第一条动态") != null
                && Views.row(list, "我的第一条动态").findViewById(R.id.square_item_dynamic_iv_menu).isEnabled());
        JsonArray mine = TestApp.post(UserManager.Companion.getInstance().getToken(), "/api/feed/pageByUser")
                .getAsJsonObject("data").getAsJsonArray("list");
        assertEquals(1, mine.size());
        assertEquals("我的第一条动态", mine.get(0).getAsJsonObject().get("feedContent").getAsString());
        // After a successful upload no draft may stay cached.
        assertFalse(FeedReleaseGlobal.INSTANCE.hasReleaseCache());
    }

    @Test
    public void emptyFeedIsRefusedAndFailedReleaseIsKeptForResend() throws Exception {
        TestApp.logIn("13910020003", "别人");
        // Another user's feed is posted first, so the square holds more than the failing row. The
        // delete check at the end can then show that only one item goes.
        TestApp.post(UserManager.Companion.getInstance().getToken(), "/api/feed/release", "feedContent", "别人的动态", "type", "0");
        TestApp.logIn("13910020002", "发布失败者");
        MainActivity main = squareTab();
        DynamicCreateActivity editor = openEditor(main);
        // With no text entered, the release is refused and the editor stays open.
        editor.findViewById(R.id.square_dynamic_create_tv_release).performClick();
        assertFalse(editor.isFinishing());

        // A video whose file is gone: the upload fails and the draft is kept.
        FeedReleaseGlobal.INSTANCE.release(main, null, "带视频的动态", null, null, null, null, null, null,
                new com.jaldatix.android.commonlibrary.bean.comm.VideoBean("/nonexistent/clip.mp4", 5000L, 720f, 1280f, null));
        runReleaseService();
        View list = main.findViewById(R.id.square_square_rv);
        // Counts the adapter's data items rather than child views, since the RecyclerView holds
        // only the rows it has laid out.
        IntSupplier feeds = () -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter()).getData().size();
        TestApp.waitUntil(() -> Views.row(list, "带视频的动态") != null && feeds.getAsInt() > 1
                && Views.row(list, "带视频的动态").findViewById(R.id.square_item_dynamic_iv_reUpload).getVisibility() == View.VISIBLE);
        // The assertions require that clearing the params does not drop the failed draft:
        // hasReleaseCache stays true and getParamsBean still returns the draft's content.
        FeedReleaseGlobal.INSTANCE.setParamsBean(null);
        assertTrue(FeedReleaseGlobal.INSTANCE.hasReleaseCache());
        assertEquals("带视频的动态", FeedReleaseGlobal.INSTANCE.getParamsBean().getFeedContent());

        Thread.sleep(700);
        // While a failed draft is kept, the release button shows a dialog about the unsent
        // content.
        main.findViewById(com.jaldatix.android.R.id.iv_main_move).performClick();
        assertNotNull(Views.dialogText("你有未发送成功的内容"));
        int count = feeds.getAsInt();
        // Deleting the failed row must remove exactly that one item and clear the cached draft.
        Views.row(list, "带视频的动态").findViewById(R.id.square_item_dynamic_iv_delete).performClick();
        TestApp.waitUntil(() -> Views.row(list, "带视频的动态") == null);
        assertEquals(count - 1, feeds.getAsInt()); // the other feeds stay
        assertFalse(FeedReleaseGlobal.INSTANCE.hasReleaseCache());
    }
}

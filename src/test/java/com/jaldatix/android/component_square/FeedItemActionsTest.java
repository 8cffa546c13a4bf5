/*
 * Drives one feed row of the square tab end to end against the backend reached through TestApp.
 * Another user's feed is liked and its author followed, the author's avatar opens a personal page,
 * and the current user's own feed is deleted. Each UI action is confirmed both on screen and by
 * reading server state back through the same post helper. Rows are found by their feed text
 * through Views.row, and the row is looked up again before every click, because the list may
 * rebind its children.
 */
package com.jaldatix.android.component_square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.JsonObject;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.MainActivity;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.component_user.ui.activity.info.PersonalPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** S2: the actions on a feed row in the square: like, follow, delete one's own, open the author. */
@RunWith(AppRunner.class)
public class FeedItemActionsTest {

    /**
     * Reads the feed details with the token of whoever is logged in at the time of the call. Flags
     * such as isLaud and isFollow are therefore seen from the current user's side.
     */
    private static JsonObject details(long feedId) throws Exception {
        return TestApp.post(UserManager.Companion.getInstance().getToken(), "/api/feed/details",
                "feedId", String.valueOf(feedId)).getAsJsonObject("data");
    }

    @Test
    public void likeFollowOpenAuthorAndDeleteOwn() throws Exception {
        // The author signs in and gets a profile and a public feed first, so the square has a row
        // by someone else. logIn below then makes the liker the app's current user.
        String author = TestApp.signIn("13910040001");
        TestApp.post(author, "/api/personal/updateUserInfo", "userName", "作者丙", "gender", "2",
                "avatarUrl", "http://127.0.0.1/c.png", "birthday", "19960101");
        long feedId = TestApp.post(author, "/api/feed/release", "feedContent", "别人的动态", "type", "0")
                .getAsJsonObject("data").get("id").getAsLong();
        TestApp.logIn("13910040002", "点赞者");
        // The liker publishes a feed too, giving the delete action a row that belongs to the
        // current user.
        long mine = TestApp.post(UserManager.Companion.getInstance().getToken(), "/api/feed/release",
                "feedContent", "我自己的动态", "type", "0").getAsJsonObject("data").get("id").getAsLong();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.jaldatix.android.R.id.main_iv_square_normal).performClick();
        // The test waits for the refresh to end so that a late first load can't replace rows while
        // the clicks below run.
        TestApp.waitUntil(() -> main.findViewById(R.id.square_square_rv) != null
                && Views.row(main.findViewById(R.id.square_square_rv), "别人的动态") != null
                && !((SwipeRefreshLayout) main.findViewById(R.id.square_square_srl)).isRefreshing());
        View list = main.findViewById(R.id.square_square_rv);

        Views.row(list, "别人的动态").findViewById(R.id.square_item_dynamic_tv_likes).performClick();
        // A fresh feed has no likes, so one tap must turn the counter's text into 1 before the
        // server flag is checked.
        TestApp.waitUntil(() -> "1".equals(((android.widget.TextView) Views.row(list, "别人的动态")
                .findViewById(R.id.square_item_dynamic_tv_likes)).getText().toString()));
        assertEquals(1, details(feedId).get("isLaud").getAsInt());

        Views.row(list, "别人的动态").findViewById(R.id.square_item_dynamic_iv_menu).performClick();
        Views.clickDialog("关注");
        // The follow reaches the server asynchronously, so the details are polled until isFollow
        // is 1. The checked exception from details is wrapped because the poll lambda can't throw
        // it.
        TestApp.waitUntil(() -> {
            try {
                return details(feedId).get("isFollow").getAsInt() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        TestApp.waitUntil(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("关注成功"));
        Thread.sleep(700); // the menu takes one tap in 600 ms
        Views.row(list, "别人的动态").findViewById(R.id.square_item_dynamic_iv_menu).performClick();
        // With the author now followed, the same menu must offer the opposite action, so the menu
        // reflects the new follow state.
        assertNotNull(Views.dialogText("取消关注"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        Views.row(list, "别人的动态").findViewById(R.id.square_item_dynamic_riv_head).performClick();
        // followFlow returns the intent the avatar click started from main, and that intent must
        // name the personal page.
        Intent page = AppStart.followFlow(main);
        assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());

        Views.row(list, "我自己的动态").findViewById(R.id.square_item_dynamic_iv_menu).performClick();
        Views.clickDialog("删除");
        // Deleting asks for confirmation in a second dialog, so two dialog clicks come before the
        // row can disappear.
        Views.clickDialog("确认");
        TestApp.waitUntil(() -> Views.row(list, "我自己的动态") == null);
        // The current user's own feed list on the server must then be empty, which shows the
        // delete reached the backend and not only the list.
        assertEquals(0, TestApp.post(UserManager.Companion.getInstance().getToken(), "/api/feed/pageByUser")
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }
}

/*
 * Robolectric tests of the feed detail screen against the test backend. Feeds and comments are
 * created over TestApp.post as separate signed-in users. The screen is opened from a MainActivity
 * through SquareModule.startFeedDetailActivity and AppStart.followFlow, its list is inspected with
 * the Views helpers, and the backend's comment list confirms what was stored. The first test moves
 * between a commenter's page and the author's page on one feed, so each of its steps relies on the
 * backend state left by the step before. The class runs with the h2000dp screen qualifier.
 */
package com.jaldatix.android.component_square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import android.support.v4.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.cc.SquareModule;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.component_square.ui.dynamic.detail.FeedDetailActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** S6: feed detail with its pinned comment, commenting (bound phone only) and deleting a comment. */
@RunWith(AppRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class FeedDetailTest {

    /**
     * Signs in the phone's user and gives it a profile whose name ends with the phone's last two
     * digits: 13910030001 gives 作者01. It then posts a text feed and returns the feed's id.
     */
    private static long feedBy(String phone, String content) throws Exception {
        String token = TestApp.signIn(phone);
        TestApp.post(token, "/api/personal/updateUserInfo", "userName", "作者" + phone.substring(9), "gender", "2",
                "avatarUrl", "http://127.0.0.1/a.png", "birthday", "19960101");
        return TestApp.post(token, "/api/feed/release", "feedContent", content, "type", "0")
                .getAsJsonObject("data").get("id").getAsLong();
    }

    /**
     * Starts the detail screen from a freshly set up MainActivity and returns the activity after
     * setup. commentId is null when no comment is pinned.
     */
    private static FeedDetailActivity open(long feedId, Long commentId) throws Exception {
        com.jaldatix.android.MainActivity from = Robolectric.buildActivity(com.jaldatix.android.MainActivity.class).setup().get();
        SquareModule.Companion.startFeedDetailActivity(from, feedId, commentId, false);
        Intent detail = AppStart.followFlow(from);
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(FeedDetailActivity.class, detail).setup().get();
    }

    /**
     * Page 1 of the feed's comments, read with the current user's token. The tests expect the
     * newest comment at index 0.
     */
    private static JsonArray comments(long feedId) throws Exception {
        return TestApp.post(UserManager.Companion.getInstance().getToken(), "/api/comment/get",
                "feedId", String.valueOf(feedId), "page", "1").getAsJsonObject("data").getAsJsonArray("list");
    }

    /** Waits until the backend holds this many comments of the feed. */
    private static void awaitComments(long feedId, int count) throws Exception {
        // The checked exception from comments is wrapped, so the call can run inside the waitUntil
        // lambda.
        TestApp.waitUntil(() -> {
            try {
                return comments(feedId).size() == count;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void pinnedCommentThenCommentAndDeleteIt() throws Exception {
        long feedId = feedBy("13910030001", "详情页的动态");
        String author = TestApp.signIn("13910030001");
        // The feed's author posts the comment that the page is then opened with as its pinned
        // comment.
        long pinned = TestApp.post(author, "/api/comment/release", "feedId", String.valueOf(feedId), "content", "置顶的评论")
                .getAsJsonObject("data").get("id").getAsLong();
        TestApp.logIn("13910030002", "评论者");

        FeedDetailActivity page = open(feedId, pinned);
        View list = page.findViewById(R.id.square_dynamic_detail_rv);
        // Waits for the feed text, a count header of one comment, the pinned row and the end of
        // the refresh, so the later clicks act on a loaded list.
        TestApp.waitUntil(() -> Views.text(list, "详情页的动态") != null && Views.text(list, "所有评论（1）") != null
                && Views.row(list, "置顶的评论") != null
                && !((SwipeRefreshLayout) page.findViewById(R.id.square_dynamic_detail_srl)).isRefreshing());

        ((EditText) page.findViewById(R.id.square_dynamic_detail_et)).setText("我来评论一下");
        // The commenter has a bound phone, so Send posts the comment, which shows as a row and as
        // the backend's newest comment.
        page.findViewById(R.id.square_dynamic_detail_tv_send).performClick();
        TestApp.waitUntil(() -> Views.row(list, "我来评论一下") != null);
        assertEquals("我来评论一下", comments(feedId).get(0).getAsJsonObject().get("content").getAsString());

        // Clicking the comment's own text opens its menu. After choosing delete and confirming,
        // the row goes and the backend keeps only the pinned comment.
        Views.text(Views.row(list, "我来评论一下"), "我来评论一下").performClick();
        Views.clickDialog("删除");
        Views.clickDialog("确认");
        TestApp.waitUntil(() -> Views.row(list, "我来评论一下") == null);
        awaitComments(feedId, 1);

        // its author deletes the pinned comment from its header: asked first, kept on cancel
        TestApp.logIn("13910030001", "作者01");
        FeedDetailActivity own = open(feedId, pinned);
        TestApp.waitUntil(() -> Views.row(own.findViewById(R.id.square_dynamic_detail_rv), "置顶的评论") != null
                && !((SwipeRefreshLayout) own.findViewById(R.id.square_dynamic_detail_srl)).isRefreshing());
        // getCurrentCommentView is the pinned comment's header. After cancel it is still attached
        // to its parent; after confirm it is detached, and the backend then holds no comments.
        View header = own.getCurrentCommentView();
        header.performClick();
        Views.clickDialog("删除");
        Views.clickDialog("取消");
        assertNotNull(header.getParent());
        Thread.sleep(700);
        header.performClick();
        Views.clickDialog("删除");
        Views.clickDialog("确认");
        assertNull(header.getParent());
        awaitComments(feedId, 0);

        // the first reader pulls to refresh: without its pinned comment the page loads, with no rows left
        SwipeRefreshLayout refresh = page.findViewById(R.id.square_dynamic_detail_srl);
        // SwipeRefreshLayout does not expose its listener, so the private mListener field is read
        // by reflection and called directly. The spinner is set first so the wait below can see it
        // stop.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        TestApp.waitUntil(() -> !refresh.isRefreshing());
        // The commenter's page was opened before the deletion. After the refresh it no longer
        // shows the pinned row.
        assertNull(Views.row(list, "置顶的评论"));
    }

    @Test
    public void commentsPastTheFirstPageLoadAtTheEnd() throws Exception {
        long feedId = feedBy("13910030005", "评论很多的动态");
        String author = TestApp.signIn("13910030005");
        // Twenty-one comments. With the newest listed first, 第1条评论 is the last of them, and the
        // test expects it only once the end of the list is reached.
        for (int i = 1; i <= 21; i++) {
            TestApp.post(author, "/api/comment/release", "feedId", String.valueOf(feedId), "content", "第" + i + "条评论");
        }
        TestApp.logIn("13910030006", "翻页者");
        FeedDetailActivity page = open(feedId, null);
        android.support.v7.widget.RecyclerView list = page.findViewById(R.id.square_dynamic_detail_rv);
        TestApp.waitUntil(() -> list.getAdapter().getItemCount() > 20
                && !((SwipeRefreshLayout) page.findViewById(R.id.square_dynamic_detail_srl)).isRefreshing());
        // Each poll scrolls to the current last position and then looks for the oldest comment.
        // The item count is read again on every poll, so the target follows the list as it grows.
        TestApp.waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Views.row(list, "第1条评论") != null;
        });
    }

    @Test
    public void commentNeedsBoundPhone() throws Exception {
        long feedId = feedBy("13910030003", "没有手机号不能评论");
        UserBean me = TestApp.logIn("13910030004", "未绑定者");
        // The phone number is cleared only in the user saved locally through UserManager.
        me.setPhoneNumber(null);
        UserManager.Companion.getInstance().saveUser(me);

        FeedDetailActivity page = open(feedId, null);
        View list = page.findViewById(R.id.square_dynamic_detail_rv);
        TestApp.waitUntil(() -> Views.text(list, "没有手机号不能评论") != null);
        ((EditText) page.findViewById(R.id.square_dynamic_detail_et)).setText("想评论");
        page.findViewById(R.id.square_dynamic_detail_tv_send).performClick();
        // Send shows the bind-phone dialog instead of posting.
        assertNotNull(Views.dialogText("发布评论需先绑定手机号"));
        // A short real-time pause and a wait that passes at once come before checking that the
        // backend holds no comment and the list shows no new row.
        Thread.sleep(300);
        TestApp.waitUntil(() -> true);
        assertEquals(0, comments(feedId).size());
        assertNull(Views.row(list, "想评论"));
    }
}

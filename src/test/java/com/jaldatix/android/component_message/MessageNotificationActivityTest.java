/*
 * Tests the interaction notices. The logged-in user posts a feed and a comment on it. A second
 * user comments on the feed and replies to that comment, and a third user likes the feed. The test
 * checks the count and preview on the message tab's header, opens the notices page, checks the
 * comment and reply entries, waits for the backend's unread counts to reach zero, then switches to
 * the likes tab.
 */
package com.jaldatix.android.component_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.MainActivity;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.component_message.ui.notification.MessageNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** M12: comments, replies and likes on my feed show as notices, reached from the message tab, and are read on opening. */
@RunWith(AppRunner.class)
public class MessageNotificationActivityTest {

    @Test
    public void commentsRepliesAndLikesAreListedAndRead() throws Exception {
        UserBean me = TestApp.logIn("13920040001", "通知甲");
        String myToken = UserManager.Companion.getInstance().getToken();
        String commenter = ContactActivityTest.user("13920040002", "评论乙");
        String liker = ContactActivityTest.user("13920040003", "比心丙");
        // Type 0 is passed as it stands. The new feed's id is read from the response.
        String feedId = TestApp.post(myToken, "/api/feed/release", "feedContent", "周末去爬山", "type", "0")
                .getAsJsonObject("data").get("id").getAsString();
        String myComment = TestApp.post(myToken, "/api/comment/release", "feedId", feedId, "content", "有人一起吗")
                .getAsJsonObject("data").get("id").getAsString();
        TestApp.post(commenter, "/api/comment/release", "feedId", feedId, "content", "带我一个");
        // Passing commentId makes this a reply to my comment, not a second plain comment on the
        // feed.
        TestApp.post(commenter, "/api/comment/release", "feedId", feedId, "content", "我也去", "commentId", myComment);
        TestApp.post(liker, "/api/feed/laud", "feedId", feedId);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.jaldatix.android.R.id.main_fl_message_normal).performClick();
        TestApp.waitUntil(() -> Views.row(main.findViewById(R.id.message_contact_friend_recycler), "互动消息") != null);
        View tab = main.findViewById(R.id.message_contact_friend_recycler);
        View header = Views.row(tab, "互动消息");
        // One comment, one reply and one like make the count 3.
        assertEquals("3", ((TextView) header.findViewById(R.id.tv_message_conversation_count)).getText().toString());
        // The preview shows the like's text, the last of the three notices created.
        assertNotNull(Views.text(header, "对你的动态比心"));
        header.performClick();
        Intent intent = AppStart.followFlow(main);
        assertEquals(MessageNotificationActivity.class.getName(), intent.getComponent().getClassName());
        MessageNotificationActivity notices = Robolectric.buildActivity(MessageNotificationActivity.class, intent).setup().get();

        View list = notices.findViewById(R.id.fl_message_tabs_content);
        // The comments view is awaited first, and it must hold both the comment and the reply.
        TestApp.waitUntil(() -> Views.text(list, "评论了你的动态") != null && Views.text(list, "回复了你的评论") != null);
        assertNotNull(Views.text(list, "评论乙"));
        // Opening the page must mark notices read on the backend, so both unread counts drop to 0.
        TestApp.waitUntil(() -> {
            JsonObject unread = unread(myToken);
            return unread.get("commentNum").getAsInt() == 0 && unread.get("laudNum").getAsInt() == 0;
        });

        // The likes tab loads separately, so the liker's name is awaited after the switch.
        Views.text(notices.findViewById(R.id.ll_message_tabs), "点赞").performClick();
        TestApp.waitUntil(() -> Views.text(list, "比心丙") != null);
        assertNotNull(Views.text(list, "对你的动态比心"));
    }

    /**
     * Rethrows IOException as AssertionError, so the method can be called inside the waitUntil
     * condition above.
     */
    private static JsonObject unread(String token) {
        try {
            return TestApp.post(token, "/api/message/getNotReadLaudAndCommentMsgNum").getAsJsonObject("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}

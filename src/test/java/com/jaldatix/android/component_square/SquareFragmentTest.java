/*
 * Checks the square tab for a user someone has liked: another user's feed row with the author's
 * name, the heartbeat header with a count of one, and the topic strip. A topic click must start
 * the topic detail with id 2. A click on the heartbeat header must start the heartbeat screen, and
 * a further header text must then appear in the list. All lookups go by visible text through
 * Views.
 */
package com.jaldatix.android.component_square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import android.content.Intent;

import com.jaldatix.android.AppStart;
import com.jaldatix.android.component_square.ui.heartbeat.HeartBeatActivity;
import com.jaldatix.android.component_square.ui.topic.detail.TopicDetailActivity;
import com.jaldatix.android.MainActivity;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.jaldatix.android.AppRunner;

/** S1: the square tab shows the feeds, the topic strip and the heartbeat header. */
@RunWith(AppRunner.class)
public class SquareFragmentTest {

    @Test
    public void squareTabShowsFeedsTopicsAndHeartbeat() throws Exception {
        UserBean me = TestApp.logIn("13910010001", "广场甲");
        String other = TestApp.signIn("13910010002");
        TestApp.post(other, "/api/personal/updateUserInfo", "userName", "广场乙", "gender", "2",
                "avatarUrl", "http://127.0.0.1/b.png", "birthday", "19960101");
        TestApp.post(other, "/api/feed/release", "feedContent", "今天天气真好", "type", "0");
        // This like by the other user is what makes the header count one person.
        TestApp.post(other, "/api/flipped/handle", "userId", String.valueOf(me.getUserId()), "flipped", "1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.jaldatix.android.R.id.main_iv_square_normal).performClick();
        TestApp.waitUntil(() -> main.findViewById(R.id.square_square_rv) != null
                && Views.row(main.findViewById(R.id.square_square_rv), "今天天气真好") != null);
        View list = main.findViewById(R.id.square_square_rv);

        View row = Views.row(list, "今天天气真好");
        assertNotNull(Views.text(row, "广场乙"));
        // The heartbeat count is waited for on its own, after the feed row is already shown.
        TestApp.waitUntil(() -> Views.text(list, "有 1 人对你心动") != null);
        assertNotNull(Views.text(list, "今日心情"));
        assertNotNull(Views.text(list, "开黑找队友"));

        Views.text(list, "开黑找队友").performClick();
        Intent topic = AppStart.followFlow(main);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        // The topic id travels as a long extra. With 0 as the default, a missing extra fails the
        // check.
        assertEquals(2L, topic.getLongExtra("params_key_topic_id", 0));
        // The adapter keeps all headers in one row; the click is on the heartbeat header's own root.
        View header = Views.text(list, "有 1 人对你心动");
        // Climbs from the text up to the view that sits directly in the header row. That view is
        // the heartbeat header's root, and it carries the click.
        while (header.getParent() != Views.row(list, "有 1 人对你心动")) {
            header = (View) header.getParent();
        }
        header.performClick();
        assertEquals(HeartBeatActivity.class.getName(), AppStart.followFlow(main).getComponent().getClassName());
        // The test then waits for this text in the square list itself.
        TestApp.waitUntil(() -> Views.text(list, "确认眼神，撩上对的人") != null);
    }
}

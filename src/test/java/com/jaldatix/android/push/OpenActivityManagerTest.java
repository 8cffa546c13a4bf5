package com.jaldatix.android.push;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.MainActivity;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.constants.StringConstants;
import com.jaldatix.android.component_message.ui.chat.ChatActivity;
import com.jaldatix.android.component_square.ui.topic.detail.TopicDetailActivity;
import com.jaldatix.android.ui.activity.GuideActivity;
import com.jaldatix.android.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A4: a push message opens the chat, topic or web page it names, or the main screen's message tab. */
@RunWith(AppRunner.class)
public class OpenActivityManagerTest {

    @Test
    public void pushMessagesOpenTheirPages() throws Exception {
        TestApp.logIn("13900030001", "推送");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("pushMsg", "aimyunion://redirect/MyMessagePage?type=1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        TextView title = main.findViewById(R.id.tv_title_name);
        TestApp.waitUntil(() -> main.getString(R.string.main_home_title_message).equals(title.getText().toString()));
        while (AppStart.followFlow(main) != null) {
            // drop what the start-up opened
        }

        OpenActivityManager.Companion.initPush(main, "aimyunion://redirect/ChatPage?userId=42");
        assertEquals(ChatActivity.class.getName(), AppStart.followFlow(main).getComponent().getClassName());

        OpenActivityManager.Companion.initPush(main, "aimyunion://redirect/TopicPage?topicId=2");
        Intent topic = AppStart.followFlow(main);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());

        OpenActivityManager.Companion.initPush(main, "https://www.example.com/event?id=7");
        Intent web = AppStart.followFlow(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/event", web.getStringExtra(StringConstants.Web.KEY_URL));

        // the match page push, with the main screen on another tab and a page above it
        main.findViewById(R.id.main_iv_play_normal).performClick();
        GuideActivity above = Robolectric.buildActivity(GuideActivity.class).setup().get();
        OpenActivityManager.Companion.initPush(above, "aimyunion://redirect/GameMatching");
        TestApp.waitUntil(() -> above.isFinishing());
        assertEquals(main.getString(R.string.main_home_title_message), title.getText().toString());
    }
}

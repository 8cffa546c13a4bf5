/*
 * Checks that OpenActivityManager.initPush turns push strings into the screens they name. It also
 * checks that a tapped notification reaches the chat both on a cold start and while the app runs.
 * Activities are built with Robolectric, and AppStart.followFlow is read as the next intent
 * started, either from a given activity or, with null, from outside one. The loops that call it
 * until null drain earlier intents, so each assertion sees only the intent it is about. The second
 * test first makes two users follow each other through the server API and turns the guide off.
 */
package com.jaldatix.android.push;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.MainActivity;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.constants.StringConstants;
import com.jaldatix.android.component_message.ui.chat.ChatActivity;
import com.jaldatix.android.component_square.ui.topic.detail.TopicDetailActivity;
import com.jaldatix.android.ui.activity.GuideActivity;
import com.jaldatix.android.ui.activity.SplashActivity;
import com.jaldatix.android.ui.activity.WebActivity;
import com.tencent.mmkv.MMKV;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A4: a push message opens the chat, topic or web page it names, or the main screen's message tab; C12: a tapped notification. */
@RunWith(AppRunner.class)
public class OpenActivityManagerTest {

    @Test
    public void pushMessagesOpenTheirPages() throws Exception {
        TestApp.logIn("13900030001", "推送");
        // The pushMsg extra sends the main screen to its message tab; the wait below lasts until
        // the title shows the message-tab text.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("pushMsg", "aimyunion://redirect/MyMessagePage?type=1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        TextView title = main.findViewById(R.id.tv_title_name);
        TestApp.waitUntil(() -> main.getString(R.string.main_home_title_message).equals(title.getText().toString()));
        while (AppStart.followFlow(main) != null) {
            // drop what the start-up opened
        }

        // userId 42 is arbitrary, since only the target class of the started intent is compared.
        OpenActivityManager.Companion.initPush(main, "aimyunion://redirect/ChatPage?userId=42");
        assertEquals(ChatActivity.class.getName(), AppStart.followFlow(main).getComponent().getClassName());

        OpenActivityManager.Companion.initPush(main, "aimyunion://redirect/TopicPage?topicId=2");
        Intent topic = AppStart.followFlow(main);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());

        OpenActivityManager.Companion.initPush(main, "https://www.example.com/event?id=7");
        Intent web = AppStart.followFlow(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The query string is dropped: the web page receives the URL without ?id=7.
        assertEquals("https://www.example.com/event", web.getStringExtra(StringConstants.Web.KEY_URL));

        // the match page push, with the main screen on another tab and a page above it
        main.findViewById(R.id.main_iv_play_normal).performClick();
        GuideActivity above = Robolectric.buildActivity(GuideActivity.class).setup().get();
        OpenActivityManager.Companion.initPush(above, "aimyunion://redirect/GameMatching");
        // The page above the main screen finishes in response to GameMatching. The main title then
        // shows the message tab again, even though the play tab was clicked.
        TestApp.waitUntil(() -> above.isFinishing());
        assertEquals(main.getString(R.string.main_home_title_message), title.getText().toString());
    }

    @Test
    public void tappedNotificationOpensTheChatOnAColdStartAndWhileTheAppRuns() throws Exception {
        UserBean me = TestApp.logIn("13900030002", "通知");
        // Setting the guide flag to false makes the cold start go from the splash to the main
        // screen rather than to the guide.
        MMKV.defaultMMKV().encode("KEY_NEED_GUIDE", false);
        String friend = TestApp.signIn("13900030003");
        // The friend's id comes from the server's getUserInfo answer for the friend's token. The
        // two follow calls then make each user follow the other before any tap.
        long friendId = TestApp.post(friend, "/api/personal/getUserInfo").getAsJsonObject("data").get("userId").getAsLong();
        TestApp.post(friend, "/api/follow/create", "targetId", String.valueOf(me.getUserId()));
        TestApp.post(UserManager.Companion.getInstance().getToken(), "/api/follow/create", "targetId", String.valueOf(friendId));

        // cold start: the splash hands the message to the main screen, which opens the chat
        tap("aimyunion://redirect/ChatPage?userId=" + friendId);
        // With null, followFlow yields the intent the notification handler started; on a cold
        // start that intent is the splash.
        Intent splash = AppStart.followFlow(null);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Intent main = AppStart.followFlow(Robolectric.buildActivity(SplashActivity.class, splash).setup().get());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertChat(friendId, AppStart.followFlow(Robolectric.buildActivity(MainActivity.class, main).setup().get()));
        while (AppStart.followFlow(null) != null) {
            // drop what the start-up opened
        }

        // while the app runs, the splash opens the chat at once
        tap("aimyunion://redirect/ChatPage?userId=" + friendId);
        // When the app is already running, the splash itself yields the chat intent, with no main
        // screen in between.
        assertChat(friendId, AppStart.followFlow(Robolectric.buildActivity(SplashActivity.class, AppStart.followFlow(null)).setup().get()));
    }

    /** What the push agent does when the notification of a message with this custom text is tapped. */
    private static void tap(String custom) throws Exception {
        // The body has the shape of a Umeng message whose after-open action is go_custom, with the
        // push string in custom.
        JSONObject body = new JSONObject().put("after_open", "go_custom").put("custom", custom);
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler()
                .handleMessage(RuntimeEnvironment.getApplication(), new UMessage(new JSONObject().put("body", body)));
    }

    private static void assertChat(long userId, Intent chat) {
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat page receives the target id as a string extra, so the long is compared as text.
        assertEquals(String.valueOf(userId), chat.getStringExtra("key_message_user_target_id"));
    }
}

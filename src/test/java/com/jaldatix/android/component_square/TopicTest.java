/*
 * Follows a topic from its detail page to a published feed. Two feeds are posted into topics 2 and
 * 1, and the detail page for topic 2 must list only the first. Its publish button opens the editor
 * preset to that topic, and the topic chooser switches the topic before the text is released. The
 * release runs in FeedReleaseService, driven by hand, and the server must end with one feed of the
 * reader's, in topic 3. The Before method resets FeedReleaseGlobal so a release left by another
 * test can't interfere.
 */
package com.jaldatix.android.component_square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.cc.SquareModule;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.service.FeedReleaseService;
import com.jaldatix.android.component_square.ui.dynamic.create.DynamicCreateActivity;
import com.jaldatix.android.component_square.ui.topic.choose.TopicChooseActivity;
import com.jaldatix.android.component_square.ui.topic.detail.TopicDetailActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** S8 topic detail and its publish button; S4 choosing another topic in the editor. */
@RunWith(AppRunner.class)
public class TopicTest {

    /** The app's statics outlive a test here (not a process): start with no release pending. */
    @org.junit.Before
    public void noPendingRelease() {
        com.jaldatix.android.commonlibrary.global.FeedReleaseGlobal.INSTANCE.setReleasing(false);
        com.jaldatix.android.commonlibrary.global.FeedReleaseGlobal.INSTANCE.setParamsBean(null);
    }

    @Test
    public void topicDetailListsItsFeedsAndPublishesIntoChosenTopic() throws Exception {
        String author = TestApp.signIn("13910070001");
        TestApp.post(author, "/api/personal/updateUserInfo", "userName", "话题作者", "gender", "2",
                "avatarUrl", "http://127.0.0.1/e.png", "birthday", "19960101");
        // One feed per topic lets the detail page prove it filters: topic 2's feed must show and
        // topic 1's must not.
        TestApp.post(author, "/api/feed/release", "feedContent", "一起开黑吧", "type", "0", "topicId", "2");
        TestApp.post(author, "/api/feed/release", "feedContent", "今天很开心", "type", "0", "topicId", "1");
        TestApp.logIn("13910070002", "话题读者");

        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Starts topic 2's detail page from a plain guide activity; followFlow returns the intent
        // the page is built with.
        SquareModule.Companion.startTopicDetailActivity(from, 2L);
        Intent start = AppStart.followFlow(from);
        assertEquals(TopicDetailActivity.class.getName(), start.getComponent().getClassName());
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, start).setup().get();
        View list = topic.findViewById(R.id.square_topic_detail_rv);
        // Waits for both the topic header text and the feed row, so the absent row checked next is
        // not merely still loading.
        TestApp.waitUntil(() -> Views.text(list, "一起组队玩游戏") != null && Views.row(list, "一起开黑吧") != null);
        assertNull(Views.row(list, "今天很开心"));

        topic.findViewById(R.id.square_topic_detail_iv_create).performClick();
        Intent create = AppStart.followFlow(topic);
        assertEquals(DynamicCreateActivity.class.getName(), create.getComponent().getClassName());
        DynamicCreateActivity editor = Robolectric.buildActivity(DynamicCreateActivity.class, create).setup().get();
        TextView tag = editor.findViewById(R.id.square_dynamic_create_tv_tag_topic);
        // The editor opened from topic 2 shows that topic's name as its tag.
        assertEquals("开黑找队友", tag.getText().toString());

        tag.performClick();
        // The tag starts the chooser for a result, so the intent comes from the result queue.
        ShadowActivity.IntentForResult choose = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TopicChooseActivity.class.getName(), choose.intent.getComponent().getClassName());
        TopicChooseActivity chooser = Robolectric.buildActivity(TopicChooseActivity.class, choose.intent).setup().get();
        View topics = chooser.findViewById(R.id.square_topic_choose_rl);
        TestApp.waitUntil(() -> Views.row(topics, "晒晒宠物") != null);
        Views.row(topics, "晒晒宠物").performClick();
        TestApp.waitUntil(chooser::isFinishing);
        // Robolectric doesn't deliver the chooser's result by itself. receiveResult hands the code
        // and intent to the editor as Android would.
        shadowOf(editor).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("晒晒宠物", tag.getText().toString());

        ((EditText) editor.findViewById(R.id.square_dynamic_create_et)).setText("我家的猫");
        editor.findViewById(R.id.square_dynamic_create_tv_release).performClick();
        Intent service;
        // Skips other started services until the release service's intent; a null from an empty
        // queue would throw here.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!FeedReleaseService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildIntentService(FeedReleaseService.class, service).create().handleIntent();
        // Polls the server until the reader has exactly one feed and it is in topic 3, which the
        // test expects for the pet topic picked in the chooser. The checked exception is wrapped
        // for the lambda.
        TestApp.waitUntil(() -> {
            try {
                JsonObject page = TestApp.post(UserManager.Companion.getInstance().getToken(), "/api/feed/pageByUser")
                        .getAsJsonObject("data");
                return page.getAsJsonArray("list").size() == 1
                        && page.getAsJsonArray("list").get(0).getAsJsonObject().get("topicId").getAsLong() == 3;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}

/*
 * Drives the soul-match screen against the backend. It starts a match and cancels it, and checks
 * that a user who queues afterwards is not paired with the cancelled user. It then starts again,
 * so the two are paired, and follows the flow into the chat. One button, soul_match_cancel, both
 * starts and cancels matching, and its label shows which it will do.
 */
package com.jaldatix.android.component_play.ui.game;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.cc.PlayModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** P5 soul match: start, cancel (the server forgets the user), a match with a waiting user, then the chat. */
@RunWith(AppRunner.class)
public class SoulMatchTest {

    @Test
    public void cancelThenMatchOpensChat() throws Exception {
        // The partner has a profile but is not queued yet.
        String other = Im.user("13911000301", "灵魂伴侣", "2");
        TestApp.logIn("13911000302", "速配者");
        Im.connect();
        PlayModule.Companion.goSoulMatchingActivity(RuntimeEnvironment.getApplication());
        Intent intent = AppStart.followFlow(null);
        assertEquals(SoulMatchActivity.class.getName(), intent.getComponent().getClassName());
        SoulMatchActivity soul = Robolectric.buildActivity(SoulMatchActivity.class, intent).setup().get();

        // no preference saved yet: the screen waits for the user
        TestApp.waitUntil(() -> "开始匹配".equals(text(soul, R.id.soul_match_cancel)));
        soul.findViewById(R.id.soul_match_cancel).performClick();
        TestApp.waitUntil(() -> "匹配中...".equals(text(soul, R.id.soul_match_state)));
        TestApp.waitUntil(() -> "取消匹配".equals(text(soul, R.id.soul_match_cancel)));
        soul.findViewById(R.id.soul_match_cancel).performClick();
        // The state text resets as soon as the tap is made, without waiting for the backend.
        assertEquals("开始匹配吧", text(soul, R.id.soul_match_state));
        // The pause lets the cancel request reach the backend before the other user queues.
        Thread.sleep(300);

        // the other user now waits alone: nobody is paired with the cancelled user
        TestApp.post(other, "/api/userMatch/soulMatch");
        // 1.5 s gives a wrong pairing time to reach the screen before the state is checked.
        Thread.sleep(1500);
        TestApp.waitUntil(() -> true);
        assertEquals("开始匹配吧", text(soul, R.id.soul_match_state));

        Thread.sleep(700);
        // This tap starts matching again, and with the partner waiting, the backend pairs them.
        soul.findViewById(R.id.soul_match_cancel).performClick();
        TestApp.waitUntil(() -> "~ 匹配到啦 ~".equals(text(soul, R.id.soul_match_state)));
        // The partner's name is the one Im.user set.
        TestApp.waitUntil(() -> "灵魂伴侣".equals(text(soul, R.id.soul_match_user_name)));
        Intent chat = AppStart.followFlow(soul);
        assertEquals("com.jaldatix.android.component_message.ui.chat.ChatActivity", chat.getComponent().getClassName());
    }

    /**
     * This fails with ClassCastException if the id is not a TextView.
     */
    private static String text(SoulMatchActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

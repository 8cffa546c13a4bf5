/*
 * Checks intimacy display from the backend's scores. Another user gives gifts and sends texts to
 * the logged-in user, which sets the pair's score. The test opens the chat, waits for the score
 * label, taps it to reach the intimacy page, then checks the level name, the score and the
 * progress bar within the level.
 */
package com.jaldatix.android.component_message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.cc.MessageModule;
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant;
import com.jaldatix.android.component_message.ui.chat.ChatActivity;
import com.jaldatix.android.component_message.ui.intimacy.IntimacyActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** M10: the intimacy view, opened from the chat, shows the level and the progress within the level, from the backend's scores. */
@RunWith(AppRunner.class)
public class IntimacyActivityTest {

    @Test
    public void showsLevelAndProgressWithinIt() throws Exception {
        UserBean me = TestApp.logIn("13920060001", "亲密甲");
        String other = ContactActivityTest.user("13920060002", "亲密乙");
        long otherId = ContactActivityTest.id(other);
        // 4 cakes of 5 diamonds and 10 texts: 30 points, level 1 (from 20, the next from 100)
        TestApp.post(other, "/api/inventory/givingGift", "toUserId", String.valueOf(me.getUserId()), "goodsId", "2", "amount", "4");
        // Each text goes through the relay separately, so the backend counts ten messages.
        for (int i = 0; i < 10; i++) {
            Im.send(other, me.getUserId(), "RC:TxtMsg", "{\"content\":\"在吗\"}");
        }

        // the chat with the other shows the pair's intimacy and opens the intimacy page from it
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        MessageModule.Companion.startMessageChatActivity(from, otherId, StatisticsLogConstant.ChatFrom.MessagePage);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, AppStart.followFlow(from)).setup().get();
        TextView shown = chat.findViewById(R.id.tv_message_chat_intimacy);
        // The label is loaded asynchronously, so the test waits for the full "亲密度 30" text.
        TestApp.waitUntil(() -> "亲密度 30".equals(shown.getText().toString()));
        shown.performClick();
        // The intent comes from the click on the chat's label, so this also checks the navigation
        // from the chat.
        Intent intent = AppStart.followFlow(chat);
        assertEquals(IntimacyActivity.class.getName(), intent.getComponent().getClassName());
        IntimacyActivity view = Robolectric.buildActivity(IntimacyActivity.class, intent).setup().get();

        assertEquals("朋友", ((TextView) view.findViewById(R.id.message_intimacy_state_tv)).getText().toString());
        assertEquals("30", ((TextView) view.findViewById(R.id.message_intimacy_progress_number)).getText().toString());
        ProgressBar progress = view.findViewById(R.id.message_intimacy_progress);
        // The bar spans the current level: max 100 − 20 = 80 and progress 30 − 20 = 10.
        assertEquals(80, progress.getMax());
        assertEquals(10, progress.getProgress());
    }
}

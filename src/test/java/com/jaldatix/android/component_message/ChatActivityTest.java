package com.jaldatix.android.component_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.MainActivity;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import org.robolectric.shadows.ShadowDialog;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.cc.MessageModule;
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant;
import com.jaldatix.android.component_message.ui.chat.ChatActivity;
import com.jaldatix.android.component_message.utils.ImUtils;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import io.rong.imlib.model.Conversation;

/** M5: a private chat sends a text that reaches the other user, and shows the other user's answer. */
@RunWith(AppRunner.class)
public class ChatActivityTest {

    @Test
    public void sendAndReceiveText() throws Exception {
        UserBean me = TestApp.logIn("13920030001", "聊天甲");
        String other = ContactActivityTest.user("13920030002", "聊天乙");
        long otherId = ContactActivityTest.id(other);
        Im.connect();

        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        MessageModule.Companion.startMessageChatActivity(from, otherId, StatisticsLogConstant.ChatFrom.MessagePage);
        Intent intent = AppStart.followFlow(from);
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TestApp.waitUntil(() -> "聊天乙".equals(((TextView) chat.findViewById(R.id.tv_message_chat_title)).getText().toString()));

        ((EditText) chat.findViewById(R.id.et_message_chat_input)).setText("今晚一起玩吗");
        chat.findViewById(R.id.tv_message_chat_send).performClick();
        View list = chat.findViewById(R.id.rv_message_chat_list);
        TestApp.waitUntil(() -> Views.row(list, "今晚一起玩吗") != null);
        TestApp.waitUntil(() -> inbox(other).size() == 1);
        JsonObject received = inbox(other).get(0).getAsJsonObject();
        assertEquals(String.valueOf(me.getUserId()), received.get("senderUserId").getAsString());
        assertEquals("RC:TxtMsg", received.get("objectName").getAsString());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_message_chat_input)).getText().toString());

        Im.send(other, me.getUserId(), "RC:TxtMsg", "{\"content\":\"好呀\"}");
        TestApp.waitUntil(() -> Views.row(list, "好呀") != null);
        // the open conversation reads the answer at once
        assertEquals(0, ImUtils.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, String.valueOf(otherId)));
    }

    @Test
    public void giftIsPaidSentAndTooDearAGiftAsksForRecharge() throws Exception {
        TestApp.logIn("13920030011", "送礼甲");
        String myToken = UserManager.Companion.getInstance().getToken();
        String other = ContactActivityTest.user("13920030012", "收礼乙");
        long otherId = ContactActivityTest.id(other);
        Im.connect();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        MessageModule.Companion.startMessageChatActivity(main, otherId, StatisticsLogConstant.ChatFrom.MessagePage);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, AppStart.followFlow(main)).setup().get();
        Views.text(chat.findViewById(R.id.ll_message_chat_panel_tabs), "礼物").performClick();
        TestApp.waitUntil(() -> chat.findViewById(R.id.tv_message_chat_balance) != null
                && "20".equals(((TextView) chat.findViewById(R.id.tv_message_chat_balance)).getText().toString()));
        View grid = chat.findViewById(R.id.rv_message_chat_giving);
        TestApp.waitUntil(() -> Views.row(grid, "蛋糕") != null);

        Views.row(grid, "蛋糕").performClick();
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Views.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本次将使用5星钻") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_confirm).performClick();
        TestApp.waitUntil(() -> "15".equals(((TextView) chat.findViewById(R.id.tv_message_chat_balance)).getText().toString()));
        assertEquals(15, TestApp.post(myToken, "/api/inventory/getUserAsset").getAsJsonArray("data").get(0).getAsJsonObject().get("amount").getAsInt());
        TestApp.waitUntil(() -> inbox(other).size() == 1);
        assertEquals("MD:ChatGiftMessage", inbox(other).get(0).getAsJsonObject().get("objectName").getAsString());

        Views.row(grid, "火箭").performClick();
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && Views.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "前往充值") != null);
        assertEquals(15, TestApp.post(myToken, "/api/inventory/getUserAsset").getAsJsonArray("data").get(0).getAsJsonObject().get("amount").getAsInt());
    }

    @Test
    public void receivedGameInviteIsRefused() throws Exception {
        UserBean me = TestApp.logIn("13920030021", "邀请甲");
        String other = ContactActivityTest.user("13920030022", "邀请乙");
        long otherId = ContactActivityTest.id(other);
        Im.connect();
        String tag = TestApp.post(other, "/api/message/getGameInviteMsgBody", "userId", String.valueOf(me.getUserId()),
                "gameId", "1", "matchType", "1").getAsJsonObject("data").get("uniqueTag").getAsString();
        TestApp.waitUntil(() -> ImUtils.getInstance().getTotalUnreadCount() == 1);

        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        MessageModule.Companion.startMessageChatActivity(from, otherId, StatisticsLogConstant.ChatFrom.MessagePage);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, AppStart.followFlow(from)).setup().get();
        View list = chat.findViewById(R.id.rv_message_chat_list);
        TestApp.waitUntil(() -> Views.row(list, "五子棋") != null);
        Views.row(list, "五子棋").findViewById(R.id.tv_chat_game_send_refuse).performClick();

        TestApp.waitUntil(() -> Views.row(list, "已拒绝") != null);
        assertEquals(2, TestApp.post(other, "/api/message/rejectGameInvite", "uniqueTag", tag).getAsJsonObject("data").get("status").getAsInt());
    }

    @Test
    public void voiceCallRingsTheOtherWhenOnline() throws Exception {
        UserBean me = TestApp.logIn("13920030031", "通话甲");
        String other = ContactActivityTest.user("13920030032", "通话乙");
        long otherId = ContactActivityTest.id(other);
        Im.connect();
        org.robolectric.Shadows.shadowOf(com.jaldatix.android.baselibrary.base.BaseApplication.INSTANCE)
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        MessageModule.Companion.startMessageChatActivity(from, otherId, StatisticsLogConstant.ChatFrom.MessagePage);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, AppStart.followFlow(from)).setup().get();
        TextView audio = chat.findViewById(R.id.tv_message_chat_audio);

        String otherIm = Im.token(other);
        TestApp.post(other, "/api/passport/uc/logout");
        audio.performClick();
        TestApp.waitUntil(() -> "Ta不在线".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));

        TestApp.post(null, "/im/poll", "token", otherIm, "after", "0"); // the other's IM client polls: online again
        Thread.sleep(700); // the button takes one click in 600 ms
        audio.performClick();
        TestApp.waitUntil(() -> "呼叫中…".equals(audio.getText().toString()));
        TestApp.waitUntil(() -> objectNames(otherIm).contains("MD:WhetherInRoomMessage"));

        // the other answers that the chat is not open there; joining the voice room itself needs GME on a device
        TestApp.post(null, "/im/send", "token", otherIm, "targetId", String.valueOf(me.getUserId()), "conversationType", "1",
                "objectName", "MD:WhetherInRoomMessage", "content",
                "{\"msgId\":1,\"method\":1,\"senderUserId\":\"" + otherId + "\",\"inChatRoom\":0}");
        long asked = android.os.SystemClock.uptimeMillis();
        TestApp.waitUntil(() -> "通话".equals(audio.getText().toString()));
        // ended by the answer, not by the 10 s call timeout
        org.junit.Assert.assertTrue(android.os.SystemClock.uptimeMillis() - asked < 5000);
    }

    private static java.util.List<String> objectNames(String imToken) {
        java.util.List<String> names = new java.util.ArrayList<>();
        try {
            for (com.google.gson.JsonElement e : TestApp.post(null, "/im/poll", "token", imToken, "after", "0").getAsJsonArray("data")) {
                names.add(e.getAsJsonObject().get("objectName").getAsString());
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return names;
    }

    /** What the other user's IM client would receive. */
    private static JsonArray inbox(String token) {
        try {
            return TestApp.post(null, "/im/poll", "token", Im.token(token), "after", "0").getAsJsonArray("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}

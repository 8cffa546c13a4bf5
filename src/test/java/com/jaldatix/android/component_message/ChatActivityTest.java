/*
 * Tests private chat through a real ChatActivity, while the other side is played by direct calls
 * to the backend's IM endpoints. Im.send injects messages as the other user, and poll reads
 * everything that the other's IM token has received. Each test logs in a fresh user, creates the
 * peer and connects the IM client. It then opens the chat through startMessageChatActivity and
 * AppStart.followFlow, acts on the views, and checks both the screen and the server. inbox drops
 * intimacy notices so that its counts cover chat messages only, while sent and objectNames search
 * the full poll.
 */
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
import com.jaldatix.android.commonlibrary.integration.GiftInventoryManager;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import org.robolectric.shadows.ShadowDialog;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.cc.MessageModule;
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant;
import com.jaldatix.android.commonlibrary.bean.game.GameBean;
import com.jaldatix.android.commonlibrary.integration.rtvoice.RTVoiceManager;
import com.jaldatix.android.component_message.ui.chat.ChatActivity;
import com.jaldatix.android.component_message.ui.chat.MessageChatBean;
import com.jaldatix.android.component_message.ui.chat.fragment.MessageGameFragment;
import com.jaldatix.android.component_message.ui.chat.fragment.MessageRecordingFragment;
import com.jaldatix.android.component_message.ui.message.bean.GameMessage;
import com.jaldatix.android.component_message.widget.MessageVoiceView;
import com.jaldatix.android.component_message.utils.ImUtils;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** M5: a private chat sends a text that reaches the other user, and shows the other user's answer. */
@RunWith(AppRunner.class)
public class ChatActivityTest {

    @Test
    public void sendAndReceiveText() throws Exception {
        UserBean me = TestApp.logIn("13920030001", "聊天甲");
        String other = ContactActivityTest.user("13920030002", "聊天乙");
        long otherId = ContactActivityTest.id(other);
        // The other's IM token, used to read what they receive through poll.
        String otherIm = Im.token(other);
        Im.connect();

        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The starter records an intent on the source activity; followFlow returns it so the chat
        // is built from the same extras.
        MessageModule.Companion.startMessageChatActivity(from, otherId, StatisticsLogConstant.ChatFrom.MessagePage);
        Intent intent = AppStart.followFlow(from);
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = controller.get();
        // The title fills in asynchronously, so the test waits for the other's name before typing.
        TestApp.waitUntil(() -> "聊天乙".equals(((TextView) chat.findViewById(R.id.tv_message_chat_title)).getText().toString()));

        ((EditText) chat.findViewById(R.id.et_message_chat_input)).setText("今晚一起玩吗");
        chat.findViewById(R.id.tv_message_chat_send).performClick();
        View list = chat.findViewById(R.id.rv_message_chat_list);
        // The bubble in this list shows the local send; delivery is checked separately through the
        // other's inbox.
        TestApp.waitUntil(() -> Views.row(list, "今晚一起玩吗") != null);
        TestApp.waitUntil(() -> inbox(otherIm).size() == 1);
        JsonObject received = inbox(otherIm).get(0).getAsJsonObject();
        // senderUserId arrives as a string, so the id is compared in its string form.
        assertEquals(String.valueOf(me.getUserId()), received.get("senderUserId").getAsString());
        assertEquals("RC:TxtMsg", received.get("objectName").getAsString());
        // A successful send leaves the input field empty.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_message_chat_input)).getText().toString());

        Im.send(other, me.getUserId(), "RC:TxtMsg", "{\"content\":\"好呀\"}");
        // After the answer there are two texts, one each way, which give the intimacy of 2 awaited
        // next.
        TestApp.waitUntil(() -> Views.row(list, "好呀") != null);
        // the open chat follows the pair's intimacy: one point a text
        TestApp.waitUntil(() -> "亲密度 2".equals(((TextView) chat.findViewById(R.id.tv_message_chat_intimacy)).getText().toString()));
        // the open conversation reads the answer at once
        assertEquals(0, ImUtils.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, String.valueOf(otherId)));

        // a voice message carries its sound, not this device's path; a received one is played from a copy of its own
        java.io.File recorded = new java.io.File(chat.getCacheDir(), "voice_1.amr");
        // Any bytes will do here; they are compared exactly, both after Base64 encoding and after
        // the receiver's copy is made.
        byte[] sound = "#!AMR\n sound".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        java.nio.file.Files.write(recorded.toPath(), sound);
        Views.text(chat.findViewById(R.id.ll_message_chat_panel_tabs), "语音").performClick();
        TestApp.waitUntil(() -> fragment(chat, MessageRecordingFragment.class) != null);
        // completeRecorder is called directly with the file and a 3-second duration, so no real
        // recording takes place.
        fragment(chat, MessageRecordingFragment.class).getOnRecorderListener().completeRecorder(android.net.Uri.fromFile(recorded), 3);
        TestApp.waitUntil(() -> inbox(otherIm).size() == 2);
        // The polled content is a JSON string whose own content field holds the sound as Base64,
        // so it is parsed a second time.
        JsonObject voice = new com.google.gson.Gson().fromJson(inbox(otherIm).get(1).getAsJsonObject().get("content").getAsString(), JsonObject.class);
        String base64 = java.util.Base64.getEncoder().encodeToString(sound);
        assertEquals(base64, voice.get("content").getAsString());
        // The answer lasts 4 seconds, and its bubble is then found by the label 4″.
        Im.send(other, me.getUserId(), "RC:VcMsg", "{\"content\":\"" + base64 + "\",\"duration\":4}");
        TestApp.waitUntil(() -> Views.row(list, "4″") != null);
        String played = ((MessageVoiceView) Views.row(list, "4″").findViewById(R.id.iv_message_chat_audio_play)).getDataSource();
        // The received sound is written to its own file: its path differs from the recorded one,
        // while its bytes match.
        org.junit.Assert.assertNotEquals(recorded.getPath(), played);
        org.junit.Assert.assertArrayEquals(sound, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(played)));
        // tapping the received bubble plays it (the sound's length is told to Robolectric's player, which decodes none)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Because a 4000 ms length with no preparation delay is registered for this file, the
        // player can start, and the poll below reads that through isPlaying.
        Views.row(list, "4″").findViewById(R.id.cl_message_chat_audio).performClick();
        TestApp.waitUntil(() -> ((MessageVoiceView) Views.row(list, "4″").findViewById(R.id.iv_message_chat_audio_play)).isPlaying());

        // a chat with someone else opened on top and closed again leaves this chat sending to its own user
        MessageModule.Companion.startMessageChatActivity(from, ContactActivityTest.id(ContactActivityTest.user("13920030003", "聊天丙")), StatisticsLogConstant.ChatFrom.MessagePage);
        Intent thirdIntent = AppStart.followFlow(from);
        // The calls follow Android's order when one activity covers another. First the chat
        // pauses, the top chat is created and resumed, and the first chat stops. On closing, the
        // top chat pauses, the first restarts and resumes, and then the top is stopped and
        // destroyed.
        controller.pause();
        ActivityController<ChatActivity> top = Robolectric.buildActivity(ChatActivity.class, thirdIntent).setup();
        controller.stop();
        top.pause();
        controller.restart().start().resume();
        top.stop().destroy();
        ((EditText) chat.findViewById(R.id.et_message_chat_input)).setText("还在吗");
        chat.findViewById(R.id.tv_message_chat_send).performClick();
        // The text must reach the original peer, proving that the chat opened on top did not
        // change this chat's target.
        TestApp.waitUntil(() -> sent(otherIm, "RC:TxtMsg", "还在吗"));
    }

    @Test
    public void giftIsPaidSentAndTooDearAGiftAsksForRecharge() throws Exception {
        TestApp.logIn("13920030011", "送礼甲");
        String myToken = UserManager.Companion.getInstance().getToken();
        String other = ContactActivityTest.user("13920030012", "收礼乙");
        long otherId = ContactActivityTest.id(other);
        String otherIm = Im.token(other);
        Im.connect();
        // MainActivity fetches the gift inventory and stores it in GiftInventoryManager, where the
        // gift panel reads it, so the chat is opened only after that.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the gift panel shows the gifts that the main screen fetched and stored
        TestApp.waitUntil(() -> GiftInventoryManager.Companion.getInstance().getGiftInventoryBean() != null);

        MessageModule.Companion.startMessageChatActivity(main, otherId, StatisticsLogConstant.ChatFrom.MessagePage);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, AppStart.followFlow(main)).setup().get();
        Views.text(chat.findViewById(R.id.ll_message_chat_panel_tabs), "礼物").performClick();
        // The balance view exists only once the gift panel is shown, hence the null check before
        // the text 20 is read.
        TestApp.waitUntil(() -> chat.findViewById(R.id.tv_message_chat_balance) != null
                && "20".equals(((TextView) chat.findViewById(R.id.tv_message_chat_balance)).getText().toString()));
        View grid = chat.findViewById(R.id.rv_message_chat_giving);
        TestApp.waitUntil(() -> Views.row(grid, "蛋糕") != null);

        // The cake costs 5. Confirming takes the balance from 20 to 15, on screen and on the
        // server, and the other receives one gift message.
        Views.row(grid, "蛋糕").performClick();
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Views.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本次将使用5星钻") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_confirm).performClick();
        TestApp.waitUntil(() -> "15".equals(((TextView) chat.findViewById(R.id.tv_message_chat_balance)).getText().toString()));
        assertEquals(15, TestApp.post(myToken, "/api/inventory/getUserAsset").getAsJsonArray("data").get(0).getAsJsonObject().get("amount").getAsInt());
        TestApp.waitUntil(() -> inbox(otherIm).size() == 1);
        assertEquals("MD:ChatGiftMessage", inbox(otherIm).get(0).getAsJsonObject().get("objectName").getAsString());

        // The rocket costs more than the 15 that are left, so a recharge prompt opens instead of a
        // purchase, and the balance stays at 15.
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
        // the inviter's app gets the invite's body and sends it
        JsonObject body = TestApp.post(other, "/api/message/getGameInviteMsgBody", "userId", String.valueOf(me.getUserId()),
                "gameId", "1", "matchType", "1").getAsJsonObject("data");
        String tag = body.get("uniqueTag").getAsString();
        // The invite body, fetched with the other's token and addressed to this user, is sent as
        // MD:GameMessage, as the inviter's app would send it.
        Im.send(other, me.getUserId(), "MD:GameMessage", body.toString());
        // One unread message confirms that the invite arrived before the chat opens.
        TestApp.waitUntil(() -> ImUtils.getInstance().getTotalUnreadCount() == 1);

        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        MessageModule.Companion.startMessageChatActivity(from, otherId, StatisticsLogConstant.ChatFrom.MessagePage);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, AppStart.followFlow(from)).setup().get();
        View list = chat.findViewById(R.id.rv_message_chat_list);
        TestApp.waitUntil(() -> Views.row(list, "五子棋") != null);
        // The invite's row is found by the game's name, and its refuse button is pressed.
        Views.row(list, "五子棋").findViewById(R.id.tv_chat_game_send_refuse).performClick();

        TestApp.waitUntil(() -> Views.row(list, "已拒绝") != null);
        // The server now reports status 2 for the invite's tag.
        assertEquals(2, TestApp.post(other, "/api/message/rejectGameInvite", "uniqueTag", tag).getAsJsonObject("data").get("status").getAsInt());

        // this side invites back from the chat's game panel: the other holds the invite once
        Views.text(chat.findViewById(R.id.ll_message_chat_panel_tabs), "游戏").performClick();
        TestApp.waitUntil(() -> fragment(chat, MessageGameFragment.class) != null);
        // selectGame is called on the panel's listener with a GameBean for game id 1, the same
        // game that the refused invite named.
        fragment(chat, MessageGameFragment.class).getIMessageSelectGameListener()
                .selectGame(new GameBean(null, null, 1, "五子棋", "wzq", null, null, 1, null, null, null, null, 0, null));
        // Waits until the newest adapter item is a GameMessage whose sent status is SENT.
        TestApp.waitUntil(() -> {
            MessageChatBean last = chat.getChatAdapter().getData().get(chat.getChatAdapter().getData().size() - 1);
            return last.getBean().getContent() instanceof GameMessage && last.getBean().getSentStatus() == Message.SentStatus.SENT;
        });
        // Exactly one MD:GameMessage appears in the other's full poll, so the invite sent back was
        // delivered once.
        assertEquals(1, java.util.Collections.frequency(objectNames(Im.token(other)), "MD:GameMessage"));
    }

    @Test
    public void voiceCallRingsTheOtherWhenOnline() throws Exception {
        UserBean me = TestApp.logIn("13920030031", "通话甲");
        String other = ContactActivityTest.user("13920030032", "通话乙");
        long otherId = ContactActivityTest.id(other);
        Im.connect();
        // RECORD_AUDIO is granted on the application, so the call button does not stop at a
        // permission request.
        org.robolectric.Shadows.shadowOf(com.jaldatix.android.baselibrary.base.BaseApplication.INSTANCE)
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        MessageModule.Companion.startMessageChatActivity(from, otherId, StatisticsLogConstant.ChatFrom.MessagePage);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, AppStart.followFlow(from)).setup().get();
        TextView audio = chat.findViewById(R.id.tv_message_chat_audio);

        String otherIm = Im.token(other);
        // Logging the other user out makes them offline, so the first call shows a toast instead
        // of ringing.
        TestApp.post(other, "/api/passport/uc/logout");
        audio.performClick();
        TestApp.waitUntil(() -> "Ta不在线".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));

        TestApp.post(null, "/im/poll", "token", otherIm, "after", "0"); // the other's IM client polls: online again
        Thread.sleep(700); // the button takes one click in 600 ms
        audio.performClick();
        TestApp.waitUntil(() -> "呼叫中…".equals(audio.getText().toString()));
        // Ringing sends an MD:WhetherInRoomMessage query to the other user.
        TestApp.waitUntil(() -> objectNames(otherIm).contains("MD:WhetherInRoomMessage"));

        // the other answers that the chat is not open there
        TestApp.post(null, "/im/send", "token", otherIm, "targetId", String.valueOf(me.getUserId()), "conversationType", "1",
                "objectName", "MD:WhetherInRoomMessage", "content",
                "{\"msgId\":1,\"method\":1,\"senderUserId\":\"" + otherId + "\",\"inChatRoom\":0}");
        // The time of the answer is recorded so the test can tell an end caused by the answer from
        // one caused by the timeout.
        long asked = android.os.SystemClock.uptimeMillis();
        // Ending within 5000 ms of the answer is well short of the 10 s timeout.
        TestApp.waitUntil(() -> "通话".equals(audio.getText().toString()));
        // ended by the answer, not by the 10 s call timeout
        org.junit.Assert.assertTrue(android.os.SystemClock.uptimeMillis() - asked < 5000);

        // with the chat open there, the other answers: this side joins the room the backend names, opens its mic and
        // tells the other (method 2); the other's query, when it calls in turn, is answered that this side is in the chat
        Thread.sleep(700);
        audio.performClick();
        TestApp.waitUntil(() -> "呼叫中…".equals(audio.getText().toString()));
        TestApp.post(null, "/im/send", "token", otherIm, "targetId", String.valueOf(me.getUserId()), "conversationType", "1",
                "objectName", "MD:WhetherInRoomMessage", "content", "{\"msgId\":2,\"method\":1,\"senderUserId\":\"" + otherId + "\",\"inChatRoom\":1}");
        TestApp.waitUntil(() -> "挂断".equals(audio.getText().toString()));
        // The room id joins the two user ids with an underscore, smaller id first; ids 7 and 3
        // would give 3_7.
        assertEquals(Math.min(me.getUserId(), otherId) + "_" + Math.max(me.getUserId(), otherId), RTVoiceManager.INSTANCE.getNowRoomId());
        org.junit.Assert.assertTrue(RTVoiceManager.INSTANCE.isRecording());
        // method 2 tells the other user that this side has joined.
        TestApp.waitUntil(() -> sent(otherIm, "MD:WhetherInAudioRoomMessage", "\"method\":2"));
        TestApp.post(null, "/im/send", "token", otherIm, "targetId", String.valueOf(me.getUserId()), "conversationType", "1",
                "objectName", "MD:WhetherInRoomMessage", "content", "{\"msgId\":3,\"method\":0,\"senderUserId\":\"" + otherId + "\",\"inChatRoom\":0}");
        // The other's query, sent with method 0, is answered with method 1.
        TestApp.waitUntil(() -> sent(otherIm, "MD:WhetherInRoomMessage", "\"method\":1"));

        // hanging up leaves the room and tells the other (method 3)
        Thread.sleep(700);
        audio.performClick();
        TestApp.waitUntil(() -> "通话".equals(audio.getText().toString()));
        // Hanging up leaves the voice room and puts the button back to its idle label.
        org.junit.Assert.assertFalse(RTVoiceManager.INSTANCE.isInRoom());
        TestApp.waitUntil(() -> sent(otherIm, "MD:WhetherInAudioRoomMessage", "\"method\":3"));
    }

    /** Whether the user with this IM token received a message of the type whose content holds the text. */
    private static boolean sent(String imToken, String objectName, String text) {
        // Matches on the raw content string, so the text can be any fragment, such as "method":2.
        for (com.google.gson.JsonElement e : poll(imToken)) {
            JsonObject o = e.getAsJsonObject();
            if (objectName.equals(o.get("objectName").getAsString()) && o.get("content").getAsString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The chat's panel of this type, once it is added. */
    private static <T> T fragment(ChatActivity chat, Class<T> type) {
        // Returns the first fragment of the type, or null while no such panel has been added.
        for (android.support.v4.app.Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static java.util.List<String> objectNames(String imToken) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement e : poll(imToken)) {
            names.add(e.getAsJsonObject().get("objectName").getAsString());
        }
        return names;
    }

    /** What the user with this IM token would receive as the chat, without the intimacy notices. */
    private static JsonArray inbox(String imToken) {
        JsonArray chat = new JsonArray();
        for (com.google.gson.JsonElement e : poll(imToken)) {
            // Skipping intimacy notices keeps the expected inbox sizes at 1 and 2, however many of
            // those notices arrive.
            if (!"MD:AddIntimacyMessage".equals(e.getAsJsonObject().get("objectName").getAsString())) chat.add(e);
        }
        return chat;
    }

    /** Every message the user with this IM token has received. */
    private static JsonArray poll(String imToken) {
        try {
            // after 0 returns the whole history, so each call sees every message the token has
            // received. IOException becomes an AssertionError, so callers can use this inside
            // waitUntil conditions.
            return TestApp.post(null, "/im/poll", "token", imToken, "after", "0").getAsJsonArray("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}

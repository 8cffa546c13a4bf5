/*
 * Tests IM login and event dispatch against a running relay. One test corrupts the stored IM token
 * and expects login to replace it, then logs out and expects an automatic reconnect after a
 * dropped connection. The others send server-style messages and read the results from LiveDataBus
 * keys, from local history, from the temporary-user store and from the unread count.
 */
package com.jaldatix.android.component_message;

import static org.junit.Assert.assertEquals;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.base.BaseApplication;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean;
import com.jaldatix.android.commonlibrary.bean.message.FollowRedDotMessageBean;
import com.jaldatix.android.commonlibrary.cc.MessageModule;
import com.jaldatix.android.commonlibrary.integration.TemporaryManager;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.utils.LiveDataBus;
import com.jaldatix.android.component_message.ui.message.bean.ChatPromptMessage;
import com.jaldatix.android.component_message.utils.ImUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** M1, M2 and the IM event dispatch: login with a stale token, logout, reconnect, and a server-sent match. */
@RunWith(AppRunner.class)
public class ImUtilsTest {

    @Test
    public void staleImTokenIsReplacedAndLoginSucceeds() throws Exception {
        UserBean me = TestApp.logIn("13920050001", "登录甲");
        String fresh = me.getImToken();
        // Saving the stale token means connect must fail with it and fetch the fresh one for login
        // to complete.
        me.setImToken("imstale");
        UserManager.Companion.getInstance().saveUser(me);

        Im.connect();
        // The token fetched during login must be the one written back to the stored user.
        assertEquals(fresh, UserManager.Companion.getInstance().getUserBean().getImToken());
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());

        MessageModule.Companion.getImLoginOut(BaseApplication.INSTANCE);
        // Logout must leave the client disconnected right away, since no wait is done here.
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());

        // logged in again after that logout, a dropped connection logs in again by itself
        Im.connect();
        // The wait only passes once the client has brought the connection back without another
        // connect call.
        RongIMClient.getInstance().disconnect();
        TestApp.waitUntil(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    @Test
    public void matchFromAStrangerReachesTheGlobalAndOpensATemporaryChat() throws Exception {
        UserBean me = TestApp.logIn("13920010011", "匹配甲");
        String other = TestApp.signIn("13920010012");
        long otherId = TestApp.post(other, "/api/personal/getUserInfo").getAsJsonObject("data").get("userId").getAsLong();
        Im.connect();

        // The send time is kept to compare against the timer stored for the temporary chat
        // partner.
        long sent = System.currentTimeMillis();
        // The relationship is 0 in both directions, which marks the pair as strangers for this
        // match.
        String users = "[{\"userId\":" + me.getUserId() + ",\"relationship\":0,\"relationshipMap\":{\"" + otherId + "\":0}},"
                + "{\"userId\":" + otherId + ",\"relationship\":0,\"relationshipMap\":{\"" + me.getUserId() + "\":0}}]";
        Im.send(other, me.getUserId(), "MD:MatchGameMessage", "{\"uniqueTag\":\"M1\",\"sendTime\":" + sent + ",\"userDtos\":" + users + "}");

        TestApp.waitUntil(() -> LiveDataBus.Companion.get().with("livedata_key_feed_match_game_message", MatchGameMessageBean.class).getValue() != null);
        assertEquals("M1", LiveDataBus.Companion.get().with("livedata_key_feed_match_game_message", MatchGameMessageBean.class).getValue().getUniqueTag());
        // History is read newest first from -1, 20 messages at most. The first entry must be the
        // prompt inserted for a temporary chat.
        TestApp.waitUntil(() -> !ImUtils.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, String.valueOf(otherId), -1, 20).isEmpty());
        List<Message> chat = ImUtils.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, String.valueOf(otherId), -1, 20);
        assertEquals("24h内关注对方可永久保留对话", ((ChatPromptMessage) chat.get(0).getContent()).getContent());
        // The temporary-user record stores the message's sendTime, so a match sent at time T gives
        // getSendTimer() == T.
        assertEquals(Long.valueOf(sent), TemporaryManager.Companion.getInstance().queryTemporaryUserBean(otherId).getSendTimer());

        // a match whose relation maps leave this user out is received too
        String unrelated = "[{\"userId\":" + me.getUserId() + ",\"relationshipMap\":{}},{\"userId\":" + otherId + ",\"relationshipMap\":{}}]";
        // The bus already holds M1, so the wait below must see the value change to M2 rather than
        // merely be non-null.
        Im.send(other, me.getUserId(), "MD:MatchGameMessage", "{\"uniqueTag\":\"M2\",\"sendTime\":" + sent + ",\"userDtos\":" + unrelated + "}");
        TestApp.waitUntil(() -> "M2".equals(LiveDataBus.Companion.get().with("livedata_key_feed_match_game_message", MatchGameMessageBean.class).getValue().getUniqueTag()));
    }

    @Test
    public void followNoticeReachesTheCountersAndStaysOutOfTheConversations() throws Exception {
        UserBean me = TestApp.logIn("13920050021", "红点甲");
        String fan = ContactActivityTest.user("13920050022", "红点乙");
        long fanId = ContactActivityTest.id(fan);
        Im.connect();

        // A plain follow over the API must reach the app as an IM notice carrying the fan's id.
        TestApp.post(fan, "/api/follow/create", "targetId", String.valueOf(me.getUserId()));
        TestApp.waitUntil(() -> {
            FollowRedDotMessageBean dot = LiveDataBus.Companion.get().with("livedata_key_follow_update_number", FollowRedDotMessageBean.class).getValue();
            return dot != null && Long.valueOf(fanId).equals(dot.getFollowId());
        });
        FollowRedDotMessageBean dot = LiveDataBus.Companion.get().with("livedata_key_follow_update_number", FollowRedDotMessageBean.class).getValue();
        // One new fan gives a fans red-dot count of 1, while the notice itself adds nothing to the
        // conversations' unread total.
        assertEquals(1, dot.getFansRedDots());
        assertEquals("follow", dot.getType());
        assertEquals(0, ImUtils.getInstance().getTotalUnreadCount());
    }
}

/*
 * Builds a finished game between two fresh users and opens the chat with its result, checking the
 * result card and its follow button. The invite body from the backend supplies the
 * MatchGameMessageBean and the uniqueTag that the GameResult JSON uses as its matchId. Both are
 * passed to startMessageChatActivity. The ChatActivity built from the followed flow shows them in
 * its battle dialog fragment.
 */
package com.jaldatix.android.component_message;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.bean.game.GameResult;
import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean;
import com.jaldatix.android.commonlibrary.cc.MessageModule;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant;
import com.jaldatix.android.component_message.ui.chat.ChatActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** M9: after a game the chat opens on the result card, which shows the opponent and follows them. */
@RunWith(AppRunner.class)
public class BattleDialogFragmentTest {

    @Test
    public void resultCardShowsTheOpponentAndFollowsThem() throws Exception {
        UserBean me = TestApp.logIn("13920070001", "对局甲");
        String myToken = UserManager.Companion.getInstance().getToken();
        // The other user's value is passed on to TestApp.post and the Im helpers as that user's
        // token.
        String other = ContactActivityTest.user("13920070002", "对局乙");
        long otherId = ContactActivityTest.id(other);
        Im.connect();
        JsonObject body = TestApp.post(myToken, "/api/message/getGameInviteMsgBody", "userId", String.valueOf(otherId),
                "gameId", "1", "matchType", "1").getAsJsonObject("data");
        MatchGameMessageBean match = new Gson().fromJson(body, MatchGameMessageBean.class);
        // The result scores 12 for this user against 7 for the opponent. It is tied to the invite
        // by using the invite's uniqueTag as its matchId.
        GameResult result = new Gson().fromJson("{\"result\":1,\"matchId\":\"" + body.get("uniqueTag").getAsString() + "\",\"scores\":["
                + "{\"userId\":" + me.getUserId() + ",\"score\":12,\"isFinish\":true},{\"userId\":" + otherId + ",\"score\":7,\"isFinish\":true}]}",
                GameResult.class);

        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        MessageModule.Companion.startMessageChatActivity(from, otherId, result, match, StatisticsLogConstant.ChatFrom.MessagePage);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, AppStart.followFlow(from)).setup().get();
        // The card is a fragment. Both the fragment and its view must exist before its fields can
        // be read.
        TestApp.waitUntil(() -> chat.getBattleDialogFragment() != null && chat.getBattleDialogFragment().getView() != null);
        android.view.View card = chat.getBattleDialogFragment().getView();
        assertEquals("对局乙", ((TextView) card.findViewById(R.id.tv_user_name)).getText().toString());
        TextView follow = card.findViewById(R.id.tv_user_follow);
        // The opponent is not followed yet, so the button offers to follow.
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        TestApp.waitUntil(() -> "已关注".equals(follow.getText().toString()));
        // The server's follow list for this user has the opponent first. This shows that the click
        // reached the backend, not only the button's label.
        assertEquals(otherId, TestApp.post(myToken, "/api/follow/getMyFollowList", "page", "1").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("userId").getAsLong());
    }
}

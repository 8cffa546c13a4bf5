/*
 * Robolectric tests of the heart-beat card screen against the test backend. Other users are signed
 * in and given profiles over TestApp.post, and likes are recorded through /api/flipped/handle.
 * passAllBut passes every other recommended user, so the card stack holds only the users a test
 * keeps. The screen is opened from a GuideActivity through SquareModule.startHeartBeatActivity and
 * AppStart.followFlow. A mutual like shows up as the success view's chat button appearing in the
 * screen's container.
 */
package com.jaldatix.android.component_square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.bean.heartbeat.HeartBeatUserBean;
import com.jaldatix.android.commonlibrary.cc.SquareModule;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.view.swipecard.SwipeCardLayoutManager;
import com.jaldatix.android.component_square.ui.heartbeat.HeartBeatActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** S9: a like on someone who liked me first shows the match dialog, whose chat button opens the chat. */
@RunWith(AppRunner.class)
public class HeartBeatTest {

    /** The signed-in user passes every recommended user but these, so only they are left as cards. */
    private static void passAllBut(java.util.Set<Long> keep) throws Exception {
        // Asks for up to 1000 recommendations in one call and posts flipped 0 for each user not in
        // keep, where a like posts 1. Users missing from that one response are not passed.
        String token = UserManager.Companion.getInstance().getToken();
        for (JsonElement u : TestApp.post(token, "/api/flipped/recommendUsers", "size", "1000")
                .getAsJsonObject("data").getAsJsonArray("list")) {
            long id = u.getAsJsonObject().get("userId").getAsLong();
            if (!keep.contains(id)) {
                TestApp.post(token, "/api/flipped/handle", "userId", String.valueOf(id), "flipped", "0");
            }
        }
    }

    @Test
    public void mutualLikeShowsSuccessAndOpensChat() throws Exception {
        String other = TestApp.signIn("13910050001");
        long otherId = TestApp.post(other, "/api/personal/updateUserInfo", "userName", "心动对象", "gender", "2",
                "avatarUrl", "http://127.0.0.1/d.png", "birthday", "19970101").getAsJsonObject("data").get("userId").getAsLong();
        UserBean me = TestApp.logIn("13910050002", "心动者");
        // The other user likes me before the screen opens, so my like on their card completes the
        // match.
        TestApp.post(other, "/api/flipped/handle", "userId", String.valueOf(me.getUserId()), "flipped", "1");
        // Earlier users of this run were passed before, so only the one who liked me is left.
        passAllBut(java.util.Collections.singleton(otherId));

        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        SquareModule.Companion.startHeartBeatActivity(from);
        Intent start = AppStart.followFlow(from);
        assertEquals(HeartBeatActivity.class.getName(), start.getComponent().getClassName());
        HeartBeatActivity page = Robolectric.buildActivity(HeartBeatActivity.class, start).setup().get();
        View like = page.findViewById(R.id.square_encounter_iv_like);
        // Waits until the like button is visible and a card shows the other user's name.
        TestApp.waitUntil(() -> like.getVisibility() == View.VISIBLE
                && Views.text(page.findViewById(R.id.square_encounter_rv), "心动对象") != null);

        like.performClick();
        TestApp.waitUntil(() -> page.findViewById(R.id.square_dialog_flipped_success_tv_chat) != null);
        // Once the match shows, the like button is hidden and the success view in the container
        // names the other user.
        assertTrue(like.getVisibility() != View.VISIBLE);
        assertNotNull(Views.text(page.findViewById(R.id.square_heartBeat_fl_container), "心动对象"));

        // The chat button leads to a ChatActivity. The class name is the assertion message, so a
        // failure shows where the flow went instead.
        page.findViewById(R.id.square_dialog_flipped_success_tv_chat).performClick();
        Intent chat = AppStart.followFlow(page);
        assertNotNull(chat);
        assertTrue(chat.getComponent().getClassName(), chat.getComponent().getClassName().endsWith("ChatActivity"));
    }

    @Test
    public void aMatchAnsweredAfterTheNextSwipeStillShows() throws Exception {
        // Maps each new user's id to that user's token, so a card's user can later act as
        // themselves.
        java.util.Map<Long, String> tokens = new java.util.HashMap<>();
        for (String phone : new String[] {"13910050003", "13910050004"}) {
            String token = TestApp.signIn(phone);
            // Names end with the phone's last digit: substring(10) of 13910050003 gives 3, so the
            // users are 心动3 and 心动4.
            tokens.put(TestApp.post(token, "/api/personal/updateUserInfo", "userName", "心动" + phone.substring(10), "gender", "2",
                    "avatarUrl", "http://127.0.0.1/d.png", "birthday", "19970101").getAsJsonObject("data").get("userId").getAsLong(), token);
        }
        UserBean me = TestApp.logIn("13910050005", "快手");
        passAllBut(tokens.keySet());
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        SquareModule.Companion.startHeartBeatActivity(from);
        HeartBeatActivity page = Robolectric.buildActivity(HeartBeatActivity.class, AppStart.followFlow(from)).setup().get();
        java.util.List<HeartBeatUserBean> cards = page.getNewAdapter().getData();
        // cards is the adapter's own data list, so the wait sees entries as they load until there
        // are three.
        TestApp.waitUntil(() -> cards.size() == 3);

        // the top card's user liked me; both cards are liked before either answer arrives
        HeartBeatUserBean top = cards.get(2);
        // Index 2 is taken as the top card. Its user likes me only after the cards have loaded.
        TestApp.post(tokens.get(top.getUserId()), "/api/flipped/handle", "userId", String.valueOf(me.getUserId()), "flipped", "1");
        SwipeCardLayoutManager manager = (SwipeCardLayoutManager) ((RecyclerView) page.findViewById(R.id.square_encounter_rv)).getLayoutManager();
        // Both right swipes are issued back to back, top card first, before either like's answer
        // arrives. The success view must still appear and name the top card's user.
        manager.swipedRight(2, true);
        manager.swipedRight(1, true);
        TestApp.waitUntil(() -> page.findViewById(R.id.square_dialog_flipped_success_tv_chat) != null);
        assertNotNull(Views.text(page.findViewById(R.id.square_heartBeat_fl_container), top.getUserName()));
    }
}

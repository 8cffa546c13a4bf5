/*
 * Robolectric tests of game matching against the test backend. Each test opens a matching screen
 * through PlayModule.goGameMatchingActivity and AppStart.followFlow, sets up backend state over
 * TestApp.post and Backend, and waits on what the screen shows. The 1v1 test carries on past the
 * match into CCGameActivity: it makes the engine's calls through CCGameManager and reads the
 * JavaScript the app sends back through Cocos2dxJavascriptJavaBridge.lastEvalString. Other tests
 * cover quitting three times and the punishment dialog that follows, multi-player matching with
 * its give-up, and a matching timeout written to the ObjectBox statistics cache. The timeout test
 * restores the catalogue value it shortens in a finally block.
 */
package com.jaldatix.android.component_play.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean;
import com.jaldatix.android.commonlibrary.cc.GameModule;
import com.jaldatix.android.commonlibrary.cc.PlayModule;
import com.jaldatix.android.component_game.ccgame.CCGameManager;
import com.jaldatix.android.component_game.ui.ccgame.CCGameActivity;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.integration.GiftInventoryManager;
import com.jaldatix.android.baselibrary.db.GiftInventoryBean;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** P3 1v1 matching: a second user matching the same game pairs them and the game opens; quitting; 327 punishment. */
@RunWith(AppRunner.class)
public class GameMatchingTest {

    @Test
    public void matchedOpponentStartsTheGame() throws Exception {
        // The opponent joins game type 1's queue before this user logs in, so a partner is already
        // waiting when matching starts.
        String opponent = Im.user("13911000201", "对手", "2");
        TestApp.post(opponent, "/api/game/startMatch", "gameTypeKey", "1");
        TestApp.logIn("13911000202", "匹配者");
        Im.connect();

        // Game 1 opened in 1v1 mode. The wait ends once the opponent's name is on screen.
        GameMatchingActivity matching = open(1, "五子棋").get();
        TestApp.waitUntil(() -> "对手".equals(text(matching, R.id.matching_other_name)));
        assertEquals("~ 匹配成功 ~", text(matching, R.id.matching_status));
        // followFlow returns the intent the matching screen started. It must be the game screen,
        // CCGameManager must hold a match bean listing both players, and the matching screen must
        // be finishing.
        Intent game = AppStart.followFlow(matching);
        assertEquals(CCGameActivity.class.getName(), game.getComponent().getClassName());
        MatchGameMessageBean bean = CCGameManager.getInstance().getMatchGameMessageBean();
        assertEquals(Integer.valueOf(1), bean.getGameTypeKey());
        assertEquals(2, bean.getUserDtos().size());
        assertTrue(GameModule.Companion.isGaming());
        assertTrue(matching.isFinishing());

        // G2: the game screen over the engine stand-in; the engine's calls are made as its JS would make them
        CCGameActivity screen = Robolectric.buildActivity(CCGameActivity.class, game).setup().get();
        // Each engine call is followed by a wait for the JavaScript it leads to: hall enabled
        // gives setGameFolder, prepared gives startGame, and game enabled gives joinRoom. Each
        // wait reads only the latest eval string, so the calls must stay in this order.
        CCGameManager.onHallEnable();
        TestApp.waitUntil(() -> String.valueOf(Cocos2dxJavascriptJavaBridge.lastEvalString()).contains("setGameFolder(\"gobang/\")"));
        CCGameManager.preparedForBegin();
        TestApp.waitUntil(() -> String.valueOf(Cocos2dxJavascriptJavaBridge.lastEvalString()).contains("startGame(\"gobang\")"));
        CCGameManager.onGameEnable();
        String token = UserManager.Companion.getInstance().getToken();
        TestApp.waitUntil(() -> String.valueOf(Cocos2dxJavascriptJavaBridge.lastEvalString()).contains("joinRoom("));
        String join = Cocos2dxJavascriptJavaBridge.lastEvalString();
        // joinRoom carries the socket address, the bearer token of the logged-in user and the
        // opponent's name.
        assertTrue(join, join.contains("ws://127.0.0.1:0") && join.contains("bearer " + token) && join.contains("对手"));
        CCGameManager.closeWaitAnim();
        TestApp.waitUntil(() -> screen.isGaming());

        // G4: the game asks for a prop (悔棋卡, 2 star diamonds): confirm, order with the game record, buy, tell the game
        String record = bean.getUniqueTag();
        CCGameManager.buyGamePropertyWithInfo("{\"id\":501,\"name\":\"悔棋卡\",\"price\":2,\"matchesId\":\"" + record + "\"}");
        // The prop request first shows a confirm dialog. Only after confirming is the game told
        // through on_finish_buy_property with the prop id 501.
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_confirm).performClick();
        TestApp.waitUntil(() -> String.valueOf(Cocos2dxJavascriptJavaBridge.lastEvalString()).contains("on_finish_buy_property('501','1')"));
        // 18 is the balance the test expects after the 2-diamond card. The user card below checks
        // the same 18 before the 1-diamond gift brings it to 17.
        assertEquals(18, TestApp.post(token, "/api/inventory/getUserAsset").getAsJsonArray("data").get(0).getAsJsonObject().get("amount").getAsInt());

        // G3: the opponent's card from the game: follow, then a gift (玫瑰, 1 star diamond) that the game is told of
        long opponentId = bean.getUserDtos().get(0).getUserId() == UserManager.Companion.getInstance().getUserID()
                ? bean.getUserDtos().get(1).getUserId() : bean.getUserDtos().get(0).getUserId();
        // the gift list the main screen keeps at start
        java.util.List<GiftInventoryBean> giftList = new com.google.gson.Gson().fromJson(
                TestApp.post(token, "/api/inventory/getGiftList").getAsJsonObject("data").getAsJsonArray("list"),
                new com.google.gson.reflect.TypeToken<java.util.List<GiftInventoryBean>>() { }.getType());
        // opponentId is whichever of the two match entries is not the logged-in user, so the order
        // of the list does not matter. The saved gift list precedes opening the card, which is
        // then expected to list three gifts.
        GiftInventoryManager.Companion.getInstance().saveGiftInventoryBean(giftList);
        CCGameManager.onClickedUserAvatar(String.valueOf(opponentId));
        TestApp.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_USERINFO") != null);
        android.view.View card = screen.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_USERINFO").getView();
        TestApp.waitUntil(() -> "对手".equals(((TextView) card.findViewById(R.id.game_dialog_userInfo_name)).getText().toString())
                && "18".equals(((TextView) card.findViewById(R.id.game_dialog_balance)).getText().toString()));
        card.findViewById(R.id.game_dialog_userInfo_follow).performClick();
        TestApp.waitUntil(() -> "已关注".equals(((TextView) card.findViewById(R.id.game_dialog_userInfo_tv_follow)).getText().toString()));
        android.support.v7.widget.RecyclerView gifts = card.findViewById(R.id.rv_game_gift_recycler);
        TestApp.waitUntil(() -> gifts.getAdapter().getItemCount() == 3);
        // The RecyclerView is measured and laid out by hand at 1080x2000 so it binds view holders.
        // Without a layout, findViewHolderForAdapterPosition(0) returns null and the click below
        // could not happen.
        gifts.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 1080, 2000);
        gifts.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first gift's confirm text names 1 star diamond. After confirming, the balance shown
        // drops from 18 to 17 and the game gets a broadCastMessage naming 玫瑰.
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && "本次将使用1星钻，确认支付吗？".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_content)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_confirm).performClick();
        TestApp.waitUntil(() -> String.valueOf(Cocos2dxJavascriptJavaBridge.lastEvalString()).contains("broadCastMessage(")
                && "17".equals(((TextView) card.findViewById(R.id.game_dialog_balance)).getText().toString()));
        assertTrue(Cocos2dxJavascriptJavaBridge.lastEvalString().contains("玫瑰"));

        // the game ends with a result: back to the chat with the opponent, no game held
        CCGameManager.closeGame("{\"result\":1}");
        // A closeGame call with a result leads to ChatActivity and clears the gaming flag that was
        // set when the match opened.
        Intent chat = AppStart.followFlow(screen);
        assertEquals("com.jaldatix.android.component_message.ui.chat.ChatActivity", chat.getComponent().getClassName());
        assertTrue(!GameModule.Companion.isGaming());
    }

    @Test
    public void quittingThriceIsPunished() throws Exception {
        long me = TestApp.logIn("13911000203", "常退者").getUserId();
        // the cancel button works once its 3 s countdown is over
        ActivityController<GameMatchingActivity> first = open(2, "你画我猜");
        // Clicks only after the button reads 取消匹配, which is when its countdown is over.
        TestApp.waitUntil(() -> "取消匹配".equals(text(first.get(), R.id.matching_opt_btn)));
        first.get().findViewById(R.id.matching_opt_btn).performClick();
        assertTrue(first.get().isFinishing());
        // First quit, by the button. The controller is then taken through pause, stop and destroy.
        first.pause().stop().destroy();
        // waiting turns false once the backend has taken the user out of the queue.
        TestApp.waitUntil(() -> !waiting(me));
        // Two more quits by destroying the screen while queued, three in all. Each round waits for
        // the user to enter and then leave the queue before the next one starts.
        for (int i = 0; i < 2; i++) {
            // leaving the screen quits too
            ActivityController<GameMatchingActivity> again = open(2, "你画我猜");
            TestApp.waitUntil(() -> waiting(me));
            again.pause().stop().destroy();
            TestApp.waitUntil(() -> !waiting(me));
        }
        GameMatchingActivity punished = open(2, "你画我猜").get();
        // The seconds count down while the test polls, so the check fixes only the leading digit
        // after 倒计时: any count starting with 1 passes.
        TestApp.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && ((TextView) d.findViewById(R.id.comm_dialog_content)).getText().toString()
                    .startsWith("由于您最近有频繁退出游戏等行为，请2分钟后再试。倒计时1");
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("惩罚提醒", ((TextView) dialog.findViewById(R.id.comm_dialog_title)).getText().toString());
        // The status keeps its idle text, so no matching started under the punishment.
        assertEquals("开始匹配吧", text(punished, R.id.matching_status));
        dialog.findViewById(R.id.comm_dialog_confirm).performClick();
        // Confirming the punishment dialog closes the matching screen.
        assertTrue(punished.isFinishing());

        // a minute left: the dialog counts from there
        com.jaldatix.android.component_user.Backend.setUser(me, "punishedUntil", System.currentTimeMillis() + 60_000);
        open(2, "你画我猜");
        // Waits for a dialog other than the one already confirmed, so the old dialog cannot
        // satisfy the check.
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("由于您最近有频繁退出游戏等行为，请2分钟后再试。倒计时60秒。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_content)).getText().toString());
    }

    @Test
    public void multiPlayerMatching() throws Exception {
        // Someone already waits for game 1. Passing "1" as the fourth argument, where open passes
        // "0", routes to GameMatchingMultiActivity.
        String waiting = Im.user("13911000204", "等人者", "1");
        TestApp.post(waiting, "/api/game/startMatch", "gameTypeKey", "1");
        TestApp.logIn("13911000205", "多人玩家");
        Im.connect();
        PlayModule.Companion.goGameMatchingActivity(RuntimeEnvironment.getApplication(), 1, "五子棋", "1", "");
        Intent intent = AppStart.followFlow(null);
        assertEquals(GameMatchingMultiActivity.class.getName(), intent.getComponent().getClassName());
        GameMatchingMultiActivity multi = Robolectric.buildActivity(GameMatchingMultiActivity.class, intent).setup().get();
        // With that user waiting, the multi screen moves straight on to the game and finishes.
        Intent game = AppStart.followFlow(multi);
        assertEquals(CCGameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(multi.isFinishing());

        // nobody comes within 10 s: the screen gives up
        PlayModule.Companion.goGameMatchingActivity(RuntimeEnvironment.getApplication(), 2, "你画我猜", "1", "");
        // Game 2 has nobody waiting. The sleep spends 8 s of real time before waitUntil polls for
        // the screen to give up and show its toast.
        GameMatchingMultiActivity alone = Robolectric.buildActivity(GameMatchingMultiActivity.class, AppStart.followFlow(null)).setup().get();
        Thread.sleep(8000);
        TestApp.waitUntil(alone::isFinishing);
        assertEquals("小伙伴正在路上，再等等吧~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nobodyComesAndTheTimeoutIsLoggedOnce() throws Exception {
        TestApp.logIn("13911000206", "久等者");
        // The timeout rows already stored are counted first, so the assertion checks exactly one
        // new row rather than a total.
        long before = timeouts();
        // Shortens matchTimeOut to 5 so the timeout fires within the test. The finally block sets
        // it back to 60 and takes the user out of game 3's queue.
        com.jaldatix.android.component_user.Backend.catalogue("matchTimeOut", 5);
        try {
            GameMatchingActivity matching = open(3, "谁是卧底").get();
            // Sleeps for the same 5 s as the shortened timeout before polling for the idle status.
            Thread.sleep(5000);
            TestApp.waitUntil(() -> "开始匹配吧".equals(text(matching, R.id.matching_status)));
            assertEquals(before + 1, timeouts());
        } finally {
            com.jaldatix.android.component_user.Backend.catalogue("matchTimeOut", 60);
            TestApp.post(UserManager.Companion.getInstance().getToken(), "/api/game/quitMatching", "gameTypeKey", "3");
        }
    }

    /** The 谁是卧底 matching timeouts logged (with no log service running, they are stored at once). */
    private static long timeouts() {
        // Counts stored log rows whose data holds both gameId 3 and matchingType 1. A row must
        // match both, so logs of other games or matching types are left out.
        return TestApp.instance(io.objectbox.BoxStore.class).boxFor(com.jaldatix.android.baselibrary.db.StatisticsLogDBBean.class)
                .getAll().stream().filter(log -> log.getData().contains("\"gameId\":\"3\"")
                        && log.getData().contains("\"matchingType\":\"1\"")).count();
    }

    /**
     * Starts matching with "0" as the fourth argument and asserts that the flow lands on
     * GameMatchingActivity. It returns the controller after setup, so callers can get() the
     * activity or later pause, stop and destroy it.
     */
    private static ActivityController<GameMatchingActivity> open(int gameId, String name) throws Exception {
        PlayModule.Companion.goGameMatchingActivity(RuntimeEnvironment.getApplication(), gameId, name, "0", "");
        Intent intent = AppStart.followFlow(null);
        assertEquals(GameMatchingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GameMatchingActivity.class, intent).setup();
    }

    /** Whether the backend holds the user in the 你画我猜 matching queue (a quit is counted once it is out). */
    private static boolean waiting(long userId) {
        try {
            // Searches the backend's matchQueue text for 2=<userId> as a whole word. With userId
            // 12, the text 2=123 fails at the trailing boundary and 12=12 at the leading one.
            return com.jaldatix.android.component_user.Backend.model("matchQueue").matches(".*\\b2=" + userId + "\\b.*");
        } catch (Exception e) {
            // Any failure to read the backend fails the test directly.
            throw new AssertionError(e);
        }
    }

    /**
     * The id must belong to a TextView, or the cast throws.
     */
    private static String text(GameMatchingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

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
        String opponent = Im.user("13911000201", "对手", "2");
        TestApp.post(opponent, "/api/game/startMatch", "gameTypeKey", "1");
        TestApp.logIn("13911000202", "匹配者");
        Im.connect();

        GameMatchingActivity matching = open(1, "五子棋").get();
        TestApp.waitUntil(() -> "对手".equals(text(matching, R.id.matching_other_name)));
        assertEquals("~ 匹配成功 ~", text(matching, R.id.matching_status));
        Intent game = AppStart.followFlow(matching);
        assertEquals(CCGameActivity.class.getName(), game.getComponent().getClassName());
        MatchGameMessageBean bean = CCGameManager.getInstance().getMatchGameMessageBean();
        assertEquals(Integer.valueOf(1), bean.getGameTypeKey());
        assertEquals(2, bean.getUserDtos().size());
        assertTrue(GameModule.Companion.isGaming());
        assertTrue(matching.isFinishing());
    }

    @Test
    public void quittingThriceIsPunished() throws Exception {
        TestApp.logIn("13911000203", "常退者");
        // the cancel button works once its 3 s countdown is over
        ActivityController<GameMatchingActivity> first = open(2, "你画我猜");
        TestApp.waitUntil(() -> "取消匹配".equals(text(first.get(), R.id.matching_opt_btn)));
        first.get().findViewById(R.id.matching_opt_btn).performClick();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        Thread.sleep(300);
        for (int i = 0; i < 2; i++) {
            // leaving the screen quits too
            ActivityController<GameMatchingActivity> again = open(2, "你画我猜");
            TestApp.waitUntil(() -> "正在匹配".equals(text(again.get(), R.id.matching_status)));
            again.pause().stop().destroy();
            Thread.sleep(300);
        }
        GameMatchingActivity punished = open(2, "你画我猜").get();
        TestApp.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && ((TextView) d.findViewById(R.id.comm_dialog_content)).getText().toString()
                    .startsWith("由于您最近有频繁退出游戏等行为，请2分钟后再试。倒计时1");
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("惩罚提醒", ((TextView) dialog.findViewById(R.id.comm_dialog_title)).getText().toString());
        assertEquals("开始匹配吧", text(punished, R.id.matching_status));
        dialog.findViewById(R.id.comm_dialog_confirm).performClick();
        assertTrue(punished.isFinishing());
    }

    private static ActivityController<GameMatchingActivity> open(int gameId, String name) throws Exception {
        PlayModule.Companion.goGameMatchingActivity(RuntimeEnvironment.getApplication(), gameId, name, "0", "");
        Intent intent = AppStart.followFlow(null);
        assertEquals(GameMatchingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GameMatchingActivity.class, intent).setup();
    }

    private static String text(GameMatchingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

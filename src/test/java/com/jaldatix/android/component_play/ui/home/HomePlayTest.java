/*
 * Runs MainActivity under PlayApplication and checks the home play tab end to end. The test waits
 * for the board and the game header to load, then posts a demand through the bio dialog and
 * confirms it reached the backend. It then taps two games, each of which downloads before it opens
 * a matching screen. demands() reads the adapter's data, not views. header() measures and lays the
 * list out so that its first holder exists, and games() is built on header(). play() taps a game
 * twice: once to download it, once to open it.
 */
package com.jaldatix.android.component_play.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.bean.demand.DemandBean;
import com.jaldatix.android.commonlibrary.cc.PlayModule;
import com.jaldatix.android.commonlibrary.global.GameDownloadGlobal;
import com.jaldatix.android.commonlibrary.utils.LiveDataBus;
import com.jaldatix.android.component_play.MainActivity;
import com.jaldatix.android.component_play.PlayApplication;
import com.jaldatix.android.component_play.ui.home.adapter.HomeAdapter;
import com.jaldatix.android.component_play.ui.game.GameMatchingActivity;
import com.jaldatix.android.component_play.ui.game.GameMatchingMultiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** P1 the home play tab (games, playmate board, a game is downloaded, then opens 1v1 or multi-player matching), P2 posting a demand, P6 its host. */
@RunWith(AppRunner.class)
public class HomePlayTest {

    @Test
    @Config(application = PlayApplication.class) // the host run alone: its calls reach the components
    public void gamesBoardPostAndPlay() throws Exception {
        // Another user posts a demand first, so the board has an entry before the app's user adds
        // one.
        String other = TestApp.signIn("13911000101");
        TestApp.post(other, "/api/personal/updateUserInfo", "userName", "约玩人", "gender", "2",
                "avatarUrl", "http://127.0.0.1/a.png", "birthday", "19980101");
        TestApp.post(other, "/api/demand/releaseDemand", "bio", "来一局五子棋");
        // The app's user, 玩家, is the author expected for the demand posted below.
        TestApp.logIn("13911000102", "玩家");
        assertTrue(PlayModule.Companion.getPlayFragment() instanceof HomePlayFragment);

        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab fragment sits in main_content_fm.
        HomePlayFragment home = (HomePlayFragment) host.getSupportFragmentManager().findFragmentById(R.id.main_content_fm);
        RecyclerView list = home.getView().findViewById(R.id.home_recycler);
        // games() lays the list out again on every poll. The header has two rows: row 0 holds one
        // game, and row 1 holds a pair with left and right ids.
        TestApp.waitUntil(() -> !demands(list).isEmpty() && games(list) != null && games(list).getChildCount() == 2);
        // Before anything is posted, index 0 is the other user's demand.
        assertEquals("来一局五子棋", demands(list).get(0).getBio());
        assertEquals("约玩人", demands(list).get(0).getUserName());
        assertEquals("五子棋", ((TextView) games(list).getChildAt(0).findViewById(R.id.game_name)).getText().toString());
        assertEquals("你画我猜", ((TextView) games(list).getChildAt(1).findViewById(R.id.game_name_left)).getText().toString());
        assertEquals("谁是卧底", ((TextView) games(list).getChildAt(1).findViewById(R.id.game_name_right)).getText().toString());

        // P2: a suggested bio is picked and posted; it goes to the top of the board and to the backend
        header(list).findViewById(R.id.home_play_public).performClick();
        // The dialog's suggestions arrive after it shows, so the wait also requires at least one
        // child in the bio container.
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_play_bio_ll)).getChildCount() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View suggestion = ((ViewGroup) dialog.findViewById(R.id.dialog_play_bio_ll)).getChildAt(0);
        // Tapping a suggestion copies its text into the edit field, and that text is then posted.
        suggestion.performClick();
        String bio = ((EditText) dialog.findViewById(R.id.play_dialog_edit)).getText().toString();
        assertEquals(((TextView) suggestion).getText().toString(), bio);
        dialog.findViewById(R.id.dialog_play_public).performClick();
        // A new demand goes to index 0 of the board.
        TestApp.waitUntil(() -> bio.equals(demands(list).get(0).getBio()));
        boolean stored = false;
        // The backend's latest 10 demands are scanned for one that has this bio and author. |=
        // keeps the result true once any entry matches.
        for (JsonElement e : TestApp.post(other, "/api/demand/getDemandBySize", "size", "10").getAsJsonObject("data").getAsJsonArray("list")) {
            stored |= bio.equals(e.getAsJsonObject().get("bio").getAsString()) && "玩家".equals(e.getAsJsonObject().get("userName").getAsString());
        }
        assertTrue(stored);

        // a game (with the microphone allowed) is downloaded and unpacked, then opens 1v1 matching
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Row 0's image is 五子棋, which unpacks under the alias gobang.
        Intent matching = play(host, games(list).getChildAt(0).findViewById(R.id.game_image), "gobang");
        assertEquals(GameMatchingActivity.class.getName(), matching.getComponent().getClassName());
        // gameId 1 and gameType "0" select the 1v1 screen, as in the matching tests.
        assertEquals(1, matching.getIntExtra("gameId", 0));
        assertEquals("五子棋", matching.getStringExtra("gameName"));
        assertEquals("0", matching.getStringExtra("gameType"));
        // and a multi-player game opens multi-player matching
        Intent multi = play(host, games(list).getChildAt(1).findViewById(R.id.game_name_right_img), "undercover");
        assertEquals(GameMatchingMultiActivity.class.getName(), multi.getComponent().getClassName());
        assertEquals(3, multi.getIntExtra("gameId", 0));
        assertEquals("1", multi.getStringExtra("gameType"));
    }

    /** Taps a game: the first tap downloads and unpacks it into its folder, the next opens its matching screen. */
    private static Intent play(MainActivity host, View game, String alias) throws Exception {
        game.performClick();
        // The download state is polled on the LiveDataBus key. The check requires this game's
        // alias and the Complete state, so a state for another game does not pass.
        TestApp.waitUntil(() -> {
            GameDownloadGlobal.GameDownloadStateBean state = LiveDataBus.Companion.get()
                    .with("livedata_key_game_download", GameDownloadGlobal.GameDownloadStateBean.class).getValue();
            return state != null && alias.equals(state.getGameName()) && state.getState() == GameDownloadGlobal.GameDownloadState.Complete;
        });
        // Once unpacked, the game's folder holds exactly one entry.
        assertEquals(1, new File(RuntimeEnvironment.getApplication().getFilesDir(), "ccgame-remote-asset/" + alias).list().length);
        Thread.sleep(600); // taps within 600 ms count once
        game.performClick();
        // The matching intent is the one started from the host activity.
        return AppStart.followFlow(host);
    }

    private static List<DemandBean> demands(RecyclerView list) {
        // getData is untyped here, and the cast is unchecked.
        @SuppressWarnings("unchecked") List<DemandBean> data = ((HomeAdapter) list.getAdapter()).getData();
        return data;
    }

    /** The list's header (games, soul match, post button), laid out as the screen shows it. */
    static View header(RecyclerView list) {
        // The list is measured exactly at 1080 by 6000, tall enough for the header, so layout
        // creates its holders. Position 0 is the header, and its holder is null until the adapter
        // has bound it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    private static ViewGroup games(RecyclerView list) {
        View header = header(list);
        // A missing header gives null, which the wait in the test treats as "not ready yet".
        return header == null ? null : header.findViewById(R.id.game_ll);
    }
}

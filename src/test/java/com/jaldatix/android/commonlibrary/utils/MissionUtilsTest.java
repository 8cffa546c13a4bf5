/*
 * Runs the mission popups against the backend. After one feed post the popularity popup shows a
 * total; a second post does not change it until resetData clears the cached scores. The view model
 * is built by hand over a remote data source using the app's repository manager. shown waits for a
 * popup of a given class that is not the previous one, which is how popups opened one after
 * another in the same test are told apart.
 */
package com.jaldatix.android.commonlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.integration.IRepositoryManager;
import com.jaldatix.android.commonlibrary.R;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.repository.MissionRepository;
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MissionRemoteDataSource;
import com.jaldatix.android.commonlibrary.view.task.HeroismWindow;
import com.jaldatix.android.commonlibrary.view.task.PopularWindow;
import com.jaldatix.android.commonlibrary.viewmodel.MissionViewModel;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** C5: the popularity and "what everyone does" popups show today's mission scores, cached until reset. */
@RunWith(AppRunner.class)
public class MissionUtilsTest {

    /**
     * Both checks are needed: the second popup is again a PopularWindow, so only the identity
     * check against `before` separates it from the one just closed.
     */
    private static Dialog shown(Class<?> type, Dialog before) throws InterruptedException {
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != before && type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void popupsShowScoresFromCacheUntilReset() throws Exception {
        TestApp.logIn("13900050001", "任务");
        String token = UserManager.Companion.getInstance().getToken();
        // This post is what the popularity total shown below counts.
        TestApp.post(token, "/api/feed/release", "feedContent", "第一条", "type", "0");
        GuideActivity owner = Robolectric.buildActivity(GuideActivity.class).setup().get();
        MissionViewModel missions = new MissionViewModel(new MissionRepository(
                new MissionRemoteDataSource(TestApp.instance(IRepositoryManager.class))));
        // Clears scores cached by earlier tests so the first popup fetches fresh data.
        MissionUtils.INSTANCE.resetData();

        // Type 1 opens the popularity popup and type 2 the heroism popup, as the classes waited
        // for show.
        MissionUtils.INSTANCE.showMissionPopup(owner, missions, 1, owner.getWindow().getDecorView());
        Dialog popular = shown(PopularWindow.class, null);
        assertEquals("10", text(popular, R.id.popular_source_total));
        // a second popup is refused while one is open
        MissionUtils.INSTANCE.showMissionPopup(owner, missions, 2, owner.getWindow().getDecorView());
        // Identity comparison: the refused popup recorded no new dialog.
        assertTrue(ShadowDialog.getLatestDialog() == popular);
        popular.findViewById(R.id.popup_window_finish).performClick();
        // Waiting for the close is needed because a new popup is refused while one is still open.
        TestApp.waitUntil(() -> !popular.isShowing());

        // cached: a new feed is not counted until the data is reset
        TestApp.post(token, "/api/feed/release", "feedContent", "第二条", "type", "0");
        MissionUtils.INSTANCE.showMissionPopup(owner, missions, 1, owner.getWindow().getDecorView());
        Dialog again = shown(PopularWindow.class, popular);
        // Still 10 after the second post, because the scores come from the cache.
        assertEquals("10", text(again, R.id.popular_source_total));
        again.dismiss();
        TestApp.waitUntil(() -> !again.isShowing());

        // After the reset the heroism popup fetches anew, so its total reflects both posts.
        MissionUtils.INSTANCE.resetData();
        MissionUtils.INSTANCE.showMissionPopup(owner, missions, 2, owner.getWindow().getDecorView());
        Dialog heroism = shown(HeroismWindow.class, again);
        assertEquals("20", text(heroism, R.id.heroism_total_source));
    }
}

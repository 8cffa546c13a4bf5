/*
 * Logs a user in, opens the main screen's start drawer and checks that each of ten rows can be
 * scrolled fully into view. It then checks that three rows start SettingActivity, SignInActivity
 * and MallActivity, each read through AppStart.followFlow on the main screen.
 */
package com.jaldatix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.MainActivity;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.component_mall.ui.MallActivity;
import com.jaldatix.android.component_user.ui.activity.info.SignInActivity;
import com.jaldatix.android.component_user.ui.activity.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A8: the main screen's drawer opens the user's pages and the mall through the components. */
@RunWith(AppRunner.class)
public class MainMineMenuTest {

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        TestApp.logIn("13600000001", "小白");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.dl_main_layout);
        // The drawer opens without animation, yet waitUntil still waits until it reports itself
        // open.
        drawer.openDrawer(Gravity.START, false);
        TestApp.waitUntil(() -> drawer.isDrawerOpen(Gravity.START));
        // every row can be brought fully onto the screen
        for (int id : new int[]{R.id.app_tv_mine_home, R.id.app_tv_mine_sign, R.id.app_tv_mine_wallet, R.id.app_tv_mine_album,
                R.id.app_tv_mine_mall, R.id.app_tv_mine_soul, R.id.app_tv_mine_friend, R.id.app_tv_mine_account,
                R.id.app_tv_mine_suggestion, R.id.app_tv_mine_setting}) {
            View row = main.findViewById(id);
            // immediate=true asks parents to scroll without animation, so the visible rect can be
            // measured at once. A row cut off at the drawer's edge shows a height smaller than its
            // own.
            row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
            Rect shown = new Rect();
            assertTrue(row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
        }

        // Each followFlow on main reads the screen started by the click just before it.
        main.findViewById(R.id.app_tv_mine_setting).performClick();
        assertEquals(SettingActivity.class.getName(), AppStart.followFlow(main).getComponent().getClassName());
        main.findViewById(R.id.app_tv_mine_sign).performClick();
        assertEquals(SignInActivity.class.getName(), AppStart.followFlow(main).getComponent().getClassName());
        main.findViewById(R.id.app_tv_mine_mall).performClick();
        assertEquals(MallActivity.class.getName(), AppStart.followFlow(main).getComponent().getClassName());
    }
}

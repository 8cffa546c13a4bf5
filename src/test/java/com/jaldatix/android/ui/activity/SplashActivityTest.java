/*
 * Starts SplashActivity under different stored state and checks where it leads. A first run goes
 * to the guide; with KEY_NEED_GUIDE false and no one logged in it goes to login. After
 * TestApp.logIn it goes to the main screen, whose start must bring the IM client to CONNECTED. The
 * guide test checks the pager's page count and that the next button appears only on the last page.
 * It then checks that clicking that button clears the flag and leads to login.
 */
package com.jaldatix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.MainActivity;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.component_user.ui.activity.LoginActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import io.rong.imlib.RongIMClient;

/** A1 and A2: the launcher routes a first run to the guide, and the guide's last page leaves it for good; A3 IM login at start. */
@RunWith(AppRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunShowsTheGuide() throws Exception {
        // Nothing is stored beforehand, which the splash treats as a first run.
        Intent next = AppStart.followFlow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void afterTheGuideACompleteUserGoesToMainAndAnyoneElseToLogin() throws Exception {
        MMKV.defaultMMKV().encode("KEY_NEED_GUIDE", false);
        Intent next = AppStart.followFlow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        TestApp.logIn("13700000001", "小红");
        next = AppStart.followFlow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the main screen logs the user in to the IM as the app starts
        Robolectric.buildActivity(MainActivity.class, next).setup();
        // The IM connection completes asynchronously, so the test polls the client's status rather
        // than checking it once.
        TestApp.waitUntil(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    @Test
    @Config(qualifiers = "h2000dp") // a screen taller than the guide's pictures scaled to its width
    public void guideHasFourPagesAndItsLastButtonEndsIt() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        TextView next = guide.findViewById(R.id.app_tv_guide_next);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, next.getVisibility());
        // Index 3 is the fourth and last page; the button becomes visible only there.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        // With a default of true, a missing key fails this check, so the click must have written
        // false.
        assertFalse(MMKV.defaultMMKV().decodeBool("KEY_NEED_GUIDE", true));
        assertEquals(LoginActivity.class.getName(), AppStart.followFlow(guide).getComponent().getClassName());
    }
}

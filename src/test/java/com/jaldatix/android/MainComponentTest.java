/*
 * Calls MainModule's entry points from a GuideActivity and checks, through AppStart.followFlow,
 * which activity each call starts and with which extras. The web intent is built into a
 * WebActivity so its title view can be read. restartApp must lead to SplashActivity.
 * startMainActivity is called only after TestApp.logIn, and its intent must build a MainActivity.
 */
package com.jaldatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.jaldatix.android.commonlibrary.cc.MainModule;
import com.jaldatix.android.commonlibrary.constants.StringConstants;
import com.jaldatix.android.ui.activity.GuideActivity;
import com.jaldatix.android.ui.activity.SplashActivity;
import com.jaldatix.android.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A7: the app's own component opens a web page, restarts the app and opens the main screen. */
@RunWith(AppRunner.class)
public class MainComponentTest {

    @Test
    public void webPageRestartAndMain() throws Exception {
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();

        MainModule.Companion.startWebActivity(from, "用户协议", "http://127.0.0.1/agreement/user.html", true);
        // followFlow returns the intent that the call started, so the page below is built from
        // that same intent, extras included.
        Intent web = AppStart.followFlow(from);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.app_tv_web_title)).getText().toString());
        // The URL travels as an extra under StringConstants.Web.KEY_URL.
        assertEquals("http://127.0.0.1/agreement/user.html", web.getStringExtra(StringConstants.Web.KEY_URL));

        MainModule.Companion.restartApp(from);
        // followFlow reads started activities from the application, so passing the same from
        // activity again works for every call.
        assertEquals(SplashActivity.class.getName(), AppStart.followFlow(from).getComponent().getClassName());

        TestApp.logIn("13900000001", "小明");
        MainModule.Companion.startMainActivity(from, null);
        Intent main = AppStart.followFlow(from);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(MainActivity.class, main).setup().get());
    }
}

/*
 * Opens the login screen over a logged-in user and checks that it clears the token, the stored
 * user and the new-user season reward flag. It also checks that the WeChat and QQ buttons stay
 * hidden until their app is installed. After a QQ package is added to the shadow package manager,
 * a fresh screen shows only the QQ button, and its login ends in a failure toast and leaves no
 * token.
 */
package com.jaldatix.android.component_user;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.cc.UserModule;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.component_user.ui.activity.LoginActivity;
import com.jaldatix.android.ui.activity.GuideActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * U1: the login screen logs the old user out; WeChat and QQ logins show only when the app is installed, and
 * end here in the SDK's answer (the QQ SDK is not in this build): "登录失败". The sign-up that follows a
 * third-party login is in FillInfoTest.
 */
@RunWith(AppRunner.class)
public class LoginTest {

    @Test
    public void loginScreenLogsOutAndThirdPartyButtonsFollowTheInstalledApps() throws Exception {
        TestApp.logIn("13800001001", "老用户");
        // The flag is set just before the screen opens, so its reset can be seen below.
        MMKV.defaultMMKV().encode("key_new_user_season_reward", true);
        LoginActivity login = open();
        assertNull(UserManager.Companion.getInstance().getToken());
        assertNull(UserManager.Companion.getInstance().getUserBean());
        assertFalse(MMKV.defaultMMKV().decodeBool("key_new_user_season_reward", false));
        assertEquals(View.GONE, login.findViewById(R.id.user_iv_login_wechat).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.user_iv_login_qq).getVisibility());

        // A PackageInfo carrying only the package name is enough for the screen to show the QQ
        // button.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        // A fresh screen is opened so its setup sees the newly installed package.
        login = open();
        assertEquals(View.VISIBLE, login.findViewById(R.id.user_iv_login_qq).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.user_iv_login_wechat).getVisibility());
        login.findViewById(R.id.user_iv_login_qq).performClick();
        waitUntil(() -> "登录失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(UserManager.Companion.getInstance().getToken());
    }

    private static LoginActivity open() throws Exception {
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The pause applies to the first open as well; without it, the second open in the test
        // would be dropped and next would throw AssertionError.
        Thread.sleep(1000); // the component drops a second login start within 1 s
        UserModule.Companion.startLoginActivity(from);
        return Backend.next(from, LoginActivity.class);
    }
}

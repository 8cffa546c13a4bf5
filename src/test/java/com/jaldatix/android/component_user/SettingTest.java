/*
 * Exercises the settings hub: each row is clicked in turn, and the activity it starts is matched
 * against an expected class. Logout is then confirmed and checked locally (token and user bean
 * cleared, login screen started) and on the server (the old token is refused). The rows and pages
 * arrays are parallel, so a new row needs its page at the same index.
 */
package com.jaldatix.android.component_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.cc.UserModule;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.component_user.ui.activity.LoginActivity;
import com.jaldatix.android.component_user.ui.activity.setting.BindAccountActivity;
import com.jaldatix.android.component_user.ui.activity.setting.MsgNoticeActivity;
import com.jaldatix.android.component_user.ui.activity.setting.PaySettingActivity;
import com.jaldatix.android.component_user.ui.activity.setting.SettingActivity;
import com.jaldatix.android.component_user.ui.activity.setting.UserShieldActivity;
import com.jaldatix.android.ui.activity.GuideActivity;
import com.jaldatix.android.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** U12: the settings screen leads to its sub-pages, and logging out ends the session (here and on the server). */
@RunWith(AppRunner.class)
public class SettingTest {

    @Test
    public void rowsOpenTheirPagesAndLogoutEndsTheSession() throws Exception {
        TestApp.logIn("13800000701", "设置君");
        // The token is kept before logout so the server can be asked afterwards whether it still
        // accepts it.
        String token = UserManager.Companion.getInstance().getToken();
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        UserModule.Companion.startSettingActivity(from);
        SettingActivity setting = Backend.next(from, SettingActivity.class);

        int[] rows = {R.id.user_setting_account_rl, R.id.user_setting_message_rl, R.id.user_setting_shield_rl,
                R.id.user_setting_pay_rl, R.id.user_setting_protocol_rl};
        Class<?>[] pages = {BindAccountActivity.class, MsgNoticeActivity.class, UserShieldActivity.class,
                PaySettingActivity.class, WebActivity.class};
        // Each row's started page is checked before the next row is clicked, so a wrong or missing
        // page fails at its own index.
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), AppStart.followFlow(setting).getComponent().getClassName());
        }

        Thread.sleep(1000); // the component drops a login start within 1 s of another
        setting.findViewById(R.id.user_setting_exit_tv).performClick();
        // Logout only happens after its confirmation dialog is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_confirm).performClick();
        assertNull(UserManager.Companion.getInstance().getToken());
        assertNull(UserManager.Companion.getInstance().getUserBean());
        assertEquals(LoginActivity.class.getName(), AppStart.followFlow(setting).getComponent().getClassName());
        // The server may end the session later than the app does, so the saved token is polled
        // until it gets code 401; IOException becomes AssertionError because the lambda cannot
        // throw it.
        TestApp.waitUntil(() -> {
            try {
                return TestApp.post(token, "/api/personal/getUserInfo").get("code").getAsInt() == 401;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }
}

/*
 * Checks the bound-accounts settings screen against the backend. One test binds a QQ account
 * through the API, opens the screen and unbinds the account through the row's confirm dialog, then
 * checks the label, the toast and the server's now empty access list. The other test logs in by QQ
 * alone, so the user has no phone, and unbinding first demands one. The phone flow then runs
 * twice: once with a number another account already holds, which a dialog refuses, and once with a
 * free number whose SMS code completes the binding both locally and on the server.
 */
package com.jaldatix.android.component_user;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.cc.UserModule;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.view.VerifyCodeView;
import com.jaldatix.android.component_user.ui.activity.PhoneActivity;
import com.jaldatix.android.component_user.ui.activity.VerifyActivity;
import com.jaldatix.android.component_user.ui.activity.setting.BindAccountActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** U13 (bound accounts, unbinding) and U3 (binding a phone, which unbinding asks for first). */
@RunWith(AppRunner.class)
public class BindAccountTest {

    @Test
    public void boundQQIsShownAndUnbound() throws Exception {
        TestApp.logIn("13800001101", "绑定君");
        String token = UserManager.Companion.getInstance().getToken();
        // The QQ access is saved before the screen opens, so the screen's first load already finds
        // it.
        TestApp.post(token, "/api/access/saveUserAccess", "platform", "qq", "platformId", "qq-1101", "platformToken", "t");
        BindAccountActivity accounts = open();
        // This is read without waiting, and the masked number keeps only the first three and last
        // four digits, so 13800001101 shows as 138****1101.
        assertEquals("138****1101", PersonalPageTest.text(accounts, R.id.user_account_phone_tv));
        // The QQ row shows the account's name, here the user's own name, only after its load
        // finishes, hence the wait.
        waitUntil(() -> PersonalPageTest.text(accounts, R.id.bind_qq_name).equals("绑定君"));
        assertEquals("去绑定", PersonalPageTest.text(accounts, R.id.bind_wechat_name));

        accounts.findViewById(R.id.user_account_qq_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("qq解绑", ((TextView) dialog.findViewById(R.id.comm_dialog_content)).getText().toString());
        dialog.findViewById(R.id.comm_dialog_confirm).performClick();
        waitUntil(() -> PersonalPageTest.text(accounts, R.id.bind_qq_name).equals("去绑定"));
        assertEquals("解绑成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, TestApp.post(token, "/api/access/getUserAccess").getAsJsonArray("data").size());
    }

    @Test
    public void aQQUserBindsAPhoneBeforeUnbindingAndATakenNumberIsRefused() throws Exception {
        // This is a QQ login of a user with no phone, taken straight from the token endpoint, with
        // the platform id also used as the password.
        String token = TestApp.post(null, "/uaa/oauth/login", "grant_type", "password", "client_id", "app", "client_secret", "app",
                "platform", "qq", "platformId", "qq-1102", "platformToken", "t", "password", "qq-1102")
                .getAsJsonObject("data").get("access_token").getAsString();
        JsonObject user = TestApp.post(token, "/api/personal/updateUserInfo", "userName", "企鹅", "gender", "1",
                "avatarUrl", "http://127.0.0.1/q.png", "birthday", "19900101").getAsJsonObject("data");
        // Saving the token and the user puts the app in this user's logged-in state without going
        // through the login screen.
        UserManager.Companion.getInstance().saveToken(token);
        UserManager.Companion.getInstance().saveUser(new Gson().fromJson(user, UserBean.class));
        TestApp.signIn("13800001102"); // a number someone already uses
        BindAccountActivity accounts = open();
        // With no phone bound, the phone row shows the unbound label instead of a masked number.
        assertEquals("去绑定", PersonalPageTest.text(accounts, R.id.user_account_phone_tv));
        waitUntil(() -> PersonalPageTest.text(accounts, R.id.bind_qq_name).equals("企鹅"));

        accounts.findViewById(R.id.user_account_qq_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号解绑必须先绑定手机号", ((TextView) dialog.findViewById(R.id.comm_dialog_content)).getText().toString());
        dialog.findViewById(R.id.comm_dialog_confirm).performClick();
        PhoneActivity phone = Backend.next(accounts, PhoneActivity.class);
        VerifyActivity verify = verify(phone, "13800001102");
        // The earlier confirm dialog stays the latest one until the refusal appears, so the text
        // check tells the two apart.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "该手机号已被注册咪哒星球，无法绑定".equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.comm_dialog_content)).getText().toString()));

        // Without this pause, the second tap on next would fall inside that window and no verify
        // screen would start.
        Thread.sleep(700); // the next button takes one tap in 600 ms
        verify = verify(phone, "13800001103");
        ((VerifyCodeView) verify.findViewById(R.id.user_vcv_verify)).setText(Backend.code("13800001103"));
        VerifyActivity bound = verify;
        // The verify screen finishing is the sign that the code was accepted and the phone bound.
        waitUntil(bound::isFinishing);
        assertEquals("绑定成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800001103", UserManager.Companion.getInstance().getUserBean().getPhoneNumber());
        assertEquals("13800001103", TestApp.post(token, "/api/personal/getUserInfo").getAsJsonObject("data")
                .get("phoneNumber").getAsString());
    }

    private static BindAccountActivity open() throws Exception {
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        UserModule.Companion.startBindAccountActivity(from);
        return Backend.next(from, BindAccountActivity.class);
    }

    private static VerifyActivity verify(PhoneActivity phone, String number) throws Exception {
        ((EditText) phone.findViewById(R.id.user_et_phone_num)).setText(number);
        phone.findViewById(R.id.user_iv_phone_next).performClick();
        VerifyActivity verify = Backend.next(phone, VerifyActivity.class);
        // The flag defaults to false, so a verify screen opened for login rather than for binding
        // fails here.
        assertTrue(verify.getIntent().getBooleanExtra("isBindPhone", false));
        return verify;
    }
}

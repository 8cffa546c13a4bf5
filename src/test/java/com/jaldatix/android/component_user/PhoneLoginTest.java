/*
 * Drives phone-and-SMS login end to end through the UI. verifyScreen walks from a guide screen
 * through the login component to the code screen, enterCode types a code into the verify view, and
 * each result is checked three ways: the next started activity, the token in the UserManager
 * singleton, and the server's replies. The first test covers a number with no prior setup, which
 * goes to fill-info, and a number whose profile was filled in over the API first, which goes to
 * main. The second test covers a wrong code, a restricted number, and a ban set between sending
 * and entering the code.
 */
package com.jaldatix.android.component_user;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.MainActivity;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.cc.UserModule;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.view.VerifyCodeView;
import com.jaldatix.android.component_user.ui.activity.FillInfoActivity;
import com.jaldatix.android.component_user.ui.activity.LoginActivity;
import com.jaldatix.android.component_user.ui.activity.PhoneActivity;
import com.jaldatix.android.component_user.ui.activity.VerifyActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** U2: login by phone and SMS code, from the login screen to fill-info or main, and the error codes on the way. */
@RunWith(AppRunner.class)
public class PhoneLoginTest {

    @Test
    public void newNumberGoesToFillInfoAndAKnownUserToMain() throws Exception {
        // This number gets no setup beforehand, so entering the code the backend reports as sent
        // must lead to fill-info, not main.
        VerifyActivity verify = verifyScreen("13800000201");
        enterCode(verify, Backend.code("13800000201"));
        assertEquals(FillInfoActivity.class.getName(), AppStart.followFlow(verify).getComponent().getClassName());
        assertTrue(verify.isFinishing());
        // The token the app stored after verification is used directly against the server, to show
        // that it belongs to the phone number just entered.
        String token = UserManager.Companion.getInstance().getToken();
        assertEquals("13800000201", TestApp.post(token, "/api/personal/getUserInfo").getAsJsonObject("data")
                .get("phoneNumber").getAsString());

        // Signing this number in over the API and setting name, gender, avatar and birthday first
        // gives it a filled profile, so the UI login below is expected to skip fill-info.
        TestApp.post(TestApp.signIn("13800000202"), "/api/personal/updateUserInfo", "userName", "老王", "gender", "1",
                "avatarUrl", "http://127.0.0.1/a.png", "birthday", "19900101");
        verify = verifyScreen("13800000202");
        enterCode(verify, Backend.code("13800000202"));
        assertEquals(MainActivity.class.getName(), AppStart.followFlow(verify).getComponent().getClassName());
        // The user bean saved locally carries the name set over the API, showing that the profile
        // was fetched at login.
        assertEquals("老王", UserManager.Companion.getInstance().getUserBean().getUserName());
    }

    @Test
    public void wrongCodeRestrictedNumberAndBanAtLogin() throws Exception {
        // 304: a wrong code is told and the right one still works
        VerifyActivity verify = verifyScreen("13800000203");
        String code = Backend.code("13800000203");
        // This picks a code that can never equal the sent one: if the real code is 0000, 1111 is
        // typed, otherwise 0000.
        enterCode(verify, code.equals("0000") ? "1111" : "0000");
        // The rejection arrives asynchronously, so the latest toast is polled; String.valueOf
        // turns a missing toast into a non-matching string instead of a null.
        waitUntil(() -> "验证码错误或已过期".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(UserManager.Companion.getInstance().getToken());
        // Typing the right code on the same screen shows that a failed attempt leaves the sent
        // code usable.
        enterCode(verify, code);
        assertEquals(FillInfoActivity.class.getName(), AppStart.followFlow(verify).getComponent().getClassName());

        // 305 when the code is sent: the dialog shows, and a code typed then logs no one in
        Backend.listPhone("restrictedPhones", "13800000204");
        verify = verifyScreen("13800000204");
        waitUntil(() -> title(ShadowDialog.getLatestDialog()).equals("登录无权限"));
        enterCode(verify, "1234");
        // Nothing signals a login that is not supposed to happen, so a fixed pause gives any stray
        // login time to show before the dialog and token are checked again.
        Thread.sleep(500);
        assertEquals("登录无权限", title(ShadowDialog.getLatestDialog()));
        assertNull(UserManager.Companion.getInstance().getToken());

        // 307 when the account is banned after the code was sent; confirming leaves the screen
        String other = TestApp.signIn("13800000205");
        // The user id comes from the API sign-in, so the backend flag can be set on exactly this
        // account.
        long id = TestApp.post(other, "/api/personal/getUserInfo").getAsJsonObject("data").get("userId").getAsLong();
        verify = verifyScreen("13800000205");
        // The code is read before the ban, so it is valid and only the ban can cause the
        // rejection.
        String sent = Backend.code("13800000205");
        Backend.setUser(id, "banned", true);
        enterCode(verify, sent);
        waitUntil(() -> title(ShadowDialog.getLatestDialog()).equals("账号已被封禁"));
        assertNull(UserManager.Companion.getInstance().getToken());
        // The screen stays open while the ban dialog shows; only confirming the dialog finishes
        // it.
        assertFalse(verify.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_confirm).performClick();
        assertTrue(verify.isFinishing());
    }

    /** Login screen (through the component) -> phone button -> number -> next: the code screen, code sent. */
    private static VerifyActivity verifyScreen(String phone) throws Exception {
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Thread.sleep(1000); // the component drops a second login start within 1 s
        UserModule.Companion.startLoginActivity(from);
        LoginActivity login = Backend.next(from, LoginActivity.class);
        login.findViewById(R.id.user_iv_login_phone).performClick();
        PhoneActivity number = Backend.next(login, PhoneActivity.class);
        EditText input = number.findViewById(R.id.user_et_phone_num);
        input.setText(phone);
        // The input groups digits as 3-4-4, so 13800000201 must read "138 0000 0201" (substring
        // 0–3, 3–7, then the rest).
        assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7), input.getText().toString());
        number.findViewById(R.id.user_iv_phone_next).performClick();
        // Callers read the sent code from Backend straight after this returns.
        return Backend.next(number, VerifyActivity.class);
    }

    private static void enterCode(VerifyActivity verify, String code) {
        ((VerifyCodeView) verify.findViewById(R.id.user_vcv_verify)).setText(code);
    }

    private static String title(Dialog dialog) {
        // An empty string for a missing or closed dialog lets the waitUntil lambdas compare with
        // equals, with no null check, and never match a dismissed dialog.
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        return ((TextView) dialog.findViewById(R.id.comm_dialog_title)).getText().toString();
    }
}

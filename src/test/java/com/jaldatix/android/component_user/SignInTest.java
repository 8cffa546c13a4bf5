/*
 * Tests the daily sign-in screen and make-up sign-in by comparing list rows with the server's
 * sign-in day and the diamond balance. open starts the screen through the component and waits
 * until three rows are bound. row fetches a row view by position, or null while it is unbound.
 * diamonds reads asset type 0 from the server and is also used by WalletTest. The second test
 * fakes missed days by moving the cycle start back, then cuts the balance to reach the
 * not-enough-diamonds path.
 */
package com.jaldatix.android.component_user;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.cc.UserModule;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.component_user.ui.activity.info.SignInActivity;
import com.jaldatix.android.component_user.ui.activity.setting.WalletActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** U10: daily sign-in, and make-up sign-in for missed days (2 star diamonds; too few -> wallet). */
@RunWith(AppRunner.class)
public class SignInTest {

    @Test
    public void signInTodayEarnsTheDaysPrize() throws Exception {
        TestApp.logIn("13800000601", "签到君");
        String token = UserManager.Companion.getInstance().getToken();
        // The balance before sign-in is kept so the prize can be checked as a difference.
        int before = diamonds(token);
        SignInActivity sign = open();
        View day1 = row(sign, 0);
        assertEquals("签到", ((TextView) day1.findViewById(R.id.sign_opt_tv)).getText().toString());

        day1.findViewById(R.id.sign_opt_rl).performClick();
        // The row is looked up on every poll because the list may rebind it; the gift-state view
        // becoming visible marks the day as taken.
        waitUntil(() -> row(sign, 0).findViewById(R.id.sign_gift_state).getVisibility() == View.VISIBLE);
        JsonObject day = TestApp.post(token, "/api/signIn/getUserCurrentSignInDay").getAsJsonObject("data");
        assertEquals(1, day.get("number").getAsInt());
        assertEquals(1, day.get("isSignIn").getAsInt());
        // The first day's prize is one diamond.
        assertEquals(before + 1, diamonds(token));
    }

    @Test
    public void missedDaysAreMadeUpForDiamondsUntilTheyRunOut() throws Exception {
        UserBean me = TestApp.logIn("13800000602", "补签君");
        String token = UserManager.Companion.getInstance().getToken();
        // Signing in over the API takes day 1, so the UI part starts at day 2.
        TestApp.post(token, "/api/signIn/userSignIn");
        Backend.setUser(me.getUserId(), "cycleStart", LocalDate.now().minusDays(2).toString()); // two days missed
        int before = diamonds(token);
        SignInActivity sign = open();
        View day2 = row(sign, 1);
        // A missed day offers make-up (补签) instead of sign-in.
        assertEquals("补签", ((TextView) day2.findViewById(R.id.sign_opt_tv)).getText().toString());

        day2.findViewById(R.id.sign_opt_rl).performClick();
        // The first make-up asks for confirmation of its cost before anything is spent.
        assertEquals("补签提醒", title());
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_confirm).performClick();
        waitUntil(() -> row(sign, 1).findViewById(R.id.sign_gift_state).getVisibility() == View.VISIBLE);
        assertEquals(2, TestApp.post(token, "/api/signIn/getUserCurrentSignInDay").getAsJsonObject("data").get("number").getAsInt());
        assertEquals(before - 2 + 2, diamonds(token)); // 2 paid, day 2's prize is 2

        // today the cost prompt is not asked again; with 1 diamond left the server answers 325 -> wallet
        Backend.setUser(me.getUserId(), "diamonds", 1);
        row(sign, 2).findViewById(R.id.sign_opt_rl).performClick();
        waitUntil(() -> "星钻不足".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A dialog follows the toast; confirming it must start the wallet.
        assertEquals("提示", title());
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_confirm).performClick();
        assertEquals(WalletActivity.class.getName(), AppStart.followFlow(sign).getComponent().getClassName());
        // The failed make-up leaves the day count at 2.
        assertEquals(2, TestApp.post(token, "/api/signIn/getUserCurrentSignInDay").getAsJsonObject("data").get("number").getAsInt());
    }

    private static SignInActivity open() throws Exception {
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        UserModule.Companion.startSigninActivity(from);
        SignInActivity sign = Backend.next(from, SignInActivity.class);
        // Both tests use rows up to position 2, so opening waits until three rows are bound.
        waitUntil(() -> row(sign, 2) != null);
        return sign;
    }

    private static View row(SignInActivity sign, int position) {
        RecyclerView list = sign.findViewById(R.id.sign_recycler);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null instead of failing while the position is unbound, which lets waitUntil poll
        // on it.
        return holder == null ? null : holder.itemView;
    }

    private static String title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_title)).getText().toString();
    }

    /**
     * Returns the amount of asset type 0, or 0 when that asset is missing, so a missing asset
     * looks the same as an empty balance.
     */
    static int diamonds(String token) throws Exception {
        for (com.google.gson.JsonElement e : TestApp.post(token, "/api/inventory/getUserAsset").get("data").getAsJsonArray()) {
            if (e.getAsJsonObject().get("assetType").getAsInt() == 0) {
                return e.getAsJsonObject().get("amount").getAsInt();
            }
        }
        return 0;
    }
}

/*
 * Opens the wallet through the component and checks that it shows the server balance and a package
 * list. It then buys the package at position 1 by WeChat Pay. With no WeChat client present the
 * payment fails, so the test expects a failure toast, an order number held by the activity, order
 * state 1 on the server, and an unchanged balance. Finally, tapping the rule view must put the
 * support contact on the clipboard.
 */
package com.jaldatix.android.component_user;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.cc.UserModule;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.component_user.ui.activity.setting.WalletActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** U18: the wallet shows the balance and packages; a WeChat Pay order is made and, with no WeChat here, stays unpaid. */
@RunWith(AppRunner.class)
public class WalletTest {

    @Test
    public void rechargeByWeChatMakesAnOrderThatStaysUnpaid() throws Exception {
        TestApp.logIn("13800000801", "钱包君");
        String token = UserManager.Companion.getInstance().getToken();
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        UserModule.Companion.startWallet(from);
        WalletActivity wallet = Backend.next(from, WalletActivity.class);
        // The server balance is read first so the screen's count can be compared with it as text.
        int balance = SignInTest.diamonds(token);
        waitUntil(() -> ((TextView) wallet.findViewById(R.id.user_asset_count)).getText().toString().equals(String.valueOf(balance)));
        RecyclerView packages = wallet.findViewById(R.id.user_wallet_recycler);
        // The test waits until at least two package rows are bound, because the second one is
        // bought.
        waitUntil(() -> packages.findViewHolderForAdapterPosition(1) != null);

        packages.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // Confirming the payment-method dialog makes the order; without WeChat the attempt ends in
        // the failure toast.
        pay.findViewById(R.id.mall_paymentWay_tv_ok).performClick();
        waitUntil(() -> "支付失败!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNotEquals("", wallet.getMOrderNumber());
        // The order number kept by the activity is queried on the server, and state 1 is what that
        // unpaid order must report.
        assertEquals(1, TestApp.post(token, "/api/pay/queryOrderStateByOrderId", "orderId", wallet.getMOrderNumber())
                .getAsJsonObject("data").get("orderState").getAsInt());
        // The failed payment must add no diamonds.
        assertEquals(balance, SignInTest.diamonds(token));

        wallet.findViewById(R.id.user_wallet_rule).performClick();
        // Tapping the rule view copies the contact to the clipboard instead of starting a page.
        ClipboardManager clipboard = (ClipboardManager) wallet.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@service.example", clipboard.getText().toString());
    }
}

/*
 * Drives the star-diamond spend check and the mall purchase against the backend the test app talks
 * to, and reads results back over that backend's HTTP endpoints. Each test logs in an account,
 * calls the check with a price and callbacks that count payments and shortfalls in atomic
 * counters, and finds the dialogs it raises through Robolectric's latest-dialog record. The steps
 * within a test depend on each other: the "don't remind" choice made on the first call changes
 * what the second call does, and the balance left by the first purchase decides why the second one
 * fails.
 */
package com.jaldatix.android.commonlibrary.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.http.response.ApiException;
import com.jaldatix.android.commonlibrary.R;
import com.jaldatix.android.commonlibrary.integration.mall.MallBuyHelper;
import com.jaldatix.android.ui.activity.GuideActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/** C1 star-diamond spend check and C2 buying goods with star diamonds (a new user has 20). */
@RunWith(AppRunner.class)
public class StarDiamondsUseUtilsTest {

    /**
     * Returns the first dialog that is showing and is not `before`; the latest-dialog record keeps
     * pointing at an old dialog until a new one appears, so passing the previously found dialog is
     * what tells a freshly opened dialog from the one already seen.
     */
    private static Dialog shownDialog(Dialog before) throws InterruptedException {
        TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * An id that is not in the dialog makes the cast or getText fail with an exception, so a wrong
     * id fails the test instead of comparing against empty text.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Takes the amount of the first asset only, so it relies on the star-diamond asset being
     * listed first and the list not being empty.
     */
    private static int balance(String token) throws Exception {
        JsonArray assets = TestApp.post(token, "/api/inventory/getUserAsset").getAsJsonArray("data");
        return assets.get(0).getAsJsonObject().get("amount").getAsInt();
    }

    @Test
    public void confirmOnceThenPayDirectlyAndLackGoesToWallet() throws Exception {
        TestApp.logIn("13900010001", "星钻");
        String token = UserManager.Companion.getInstance().getToken();
        Activity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        AtomicInteger paid = new AtomicInteger();
        AtomicInteger lack = new AtomicInteger();

        // balance 20 = price 20: the confirm dialog; "don't remind" + confirm pays and turns the setting off
        StarDiamondsUseUtils.INSTANCE.checkStarDiamondsUseSetting(activity, 20,
                () -> { paid.incrementAndGet(); return Unit.INSTANCE; }, null, null, true, false);
        // Passing null accepts any showing dialog, which here can only be the first one of the
        // test.
        Dialog confirm = shownDialog(null);
        assertEquals("本次将使用20星钻，确认支付吗？", text(confirm, R.id.comm_dialog_content));
        ((CheckBox) confirm.findViewById(R.id.comm_dialog_checkbox)).performClick();
        confirm.findViewById(R.id.comm_dialog_confirm).performClick();
        assertEquals(1, paid.get());
        // The flag is read with a default of true, so reading false proves a false value was
        // actually written rather than the key being absent.
        assertFalse(MMKV.defaultMMKV().decodeBool("key_pay_confirm", true));
        // The same choice is sent to the backend as privacy type 0; the wait covers that request
        // being asynchronous, and privacy returns -1 on a failed request so the polling simply
        // continues.
        TestApp.waitUntil(() -> privacy(token, 0) == 0);

        // no confirmation asked any more
        StarDiamondsUseUtils.INSTANCE.checkStarDiamondsUseSetting(activity, 20,
                () -> { paid.incrementAndGet(); return Unit.INSTANCE; }, null, null, true, false);
        // With confirmation off, the pay callback runs without any dialog once the balance check
        // finishes, which is why this waits instead of asserting at once.
        TestApp.waitUntil(() -> paid.get() == 2);
        // Identity comparison: no new dialog has been recorded since the confirm dialog.
        assertTrue(ShadowDialog.getLatestDialog() == confirm);

        // price 21 > 20: the lack callback, a toast without the dialog, then the dialog that opens the wallet
        StarDiamondsUseUtils.INSTANCE.checkStarDiamondsUseSetting(activity, 21,
                () -> { paid.incrementAndGet(); return Unit.INSTANCE; }, null,
                () -> { lack.incrementAndGet(); return Unit.INSTANCE; }, false, false);
        // The sixth argument is false here, so the shortfall only calls the lack callback and
        // shows a toast; the next call differs only in that argument being true, which adds the
        // dialog.
        TestApp.waitUntil(() -> lack.get() == 1);
        assertEquals("星钻余额不足", ShadowToast.getTextOfLatestToast());
        StarDiamondsUseUtils.INSTANCE.checkStarDiamondsUseSetting(activity, 21,
                () -> { paid.incrementAndGet(); return Unit.INSTANCE; }, null,
                () -> { lack.incrementAndGet(); return Unit.INSTANCE; }, true, false);
        // The confirm dialog is still the latest on record, so passing it makes the wait end only
        // when the shortfall dialog appears.
        Dialog lackDialog = shownDialog(confirm);
        // Each of the two calls at price 21 counts one shortfall, and neither pays, so the pay
        // count stays at the 2 reached earlier.
        assertEquals(2, lack.get());
        assertEquals(2, paid.get());
        assertEquals("星钻不足，请充值后重试哦~", text(lackDialog, R.id.comm_dialog_content));
        lackDialog.findViewById(R.id.comm_dialog_confirm).performClick();
        // The confirm button on the shortfall dialog must lead to a screen whose class name
        // contains "Wallet".
        assertTrue(AppStart.followFlow(activity).getComponent().getClassName().contains("Wallet"));
    }

    @Test
    public void aFailedBalanceRequestStillAsksToConfirm() throws Exception {
        // The backend does not know this token, so the balance request fails; the test shows the
        // check still asks to confirm and pays on confirm instead of blocking.
        UserManager.Companion.getInstance().saveToken("no-such-token");
        Activity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        AtomicInteger paid = new AtomicInteger();
        StarDiamondsUseUtils.INSTANCE.checkStarDiamondsUseSetting(activity, 1000,
                () -> { paid.incrementAndGet(); return Unit.INSTANCE; }, null, null, true, false);
        Dialog confirm = shownDialog(null);
        assertEquals("本次将使用1000星钻，确认支付吗？", text(confirm, R.id.comm_dialog_content));
        confirm.findViewById(R.id.comm_dialog_confirm).performClick();
        assertEquals(1, paid.get());
    }

    /**
     * Returns the isOpen value of the first privacy entry with the given type, or -1 when no entry
     * matches or the request throws an IOException, so a polling caller keeps waiting instead of
     * failing.
     */
    private static int privacy(String token, int type) {
        try {
            for (JsonElement e : TestApp.post(token, "/api/setting/viewUserPrivacy").getAsJsonObject("data").getAsJsonArray("list")) {
                if (e.getAsJsonObject().get("type").getAsInt() == type) {
                    return e.getAsJsonObject().get("isOpen").getAsInt();
                }
            }
        } catch (java.io.IOException ignored) {
        }
        return -1;
    }

    @Test
    public void buyGoodsOrdersPaysAndFailsWith325() throws Exception {
        // A new account starts with 20 star diamonds.
        TestApp.logIn("13900010002", "买家");
        String token = UserManager.Companion.getInstance().getToken();
        AtomicInteger bought = new AtomicInteger();
        AtomicReference<Throwable> failed = new AtomicReference<>();

        // goods 101 costs 10
        MallBuyHelper.INSTANCE.buyGoods(false, 101L, 1, null,
                n -> { bought.set(n); return Unit.INSTANCE; }, e -> { failed.set(e); return Unit.INSTANCE; });
        // Waiting for either outcome ends the wait as soon as the purchase fails, and the next
        // assertion then tells which outcome happened.
        TestApp.waitUntil(() -> bought.get() == 1 || failed.get() != null);
        assertEquals(1, bought.get());
        // 20 minus the price of 10 for one item leaves 10.
        assertEquals(10, balance(token));

        // Two items cost 2 × 10 = 20, more than the 10 left, so this purchase must fail.
        MallBuyHelper.INSTANCE.buyGoods(false, 101L, 2, null,
                n -> { bought.set(n); return Unit.INSTANCE; }, e -> { failed.set(e); return Unit.INSTANCE; });
        TestApp.waitUntil(() -> failed.get() != null);
        // The cast assumes the failure arrives as an ApiException carrying the backend's code 325;
        // any other exception type fails here.
        assertEquals(325, ((ApiException) failed.get()).getCode());
        // The balance is unchanged at 10, so the failed purchase charged nothing.
        assertEquals(10, balance(token));
    }
}

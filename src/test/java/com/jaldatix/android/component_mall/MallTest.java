/*
 * Drives the mall screens through Robolectric against a live backend. Each test logs in a fresh
 * user and compares what the UI shows with what the inventory API returns for the same token.
 * openMall follows the start flow to a MallActivity, and tab finds a tab's GoodsListFragment by
 * its type argument. data, idsWhenLoaded, bean and clickGoods read and click the RecyclerView
 * adapter's goods, and waitForDialog polls for the latest dialog by its text. balance and goods
 * query the server directly. Every UI step is followed by a poll, because the screens update
 * asynchronously and each assertion must wait for the state it expects.
 */
package com.jaldatix.android.component_mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.bean.mall.GoodsBean;
import com.jaldatix.android.commonlibrary.cc.MallModule;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.commonlibrary.integration.mall.GoodsBuyCallBack;
import com.jaldatix.android.component_mall.ui.GoodsListFragment;
import com.jaldatix.android.component_mall.ui.MallActivity;
import com.jaldatix.android.component_user.ui.activity.setting.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import com.jaldatix.android.AppRunner;

/** L1 browse the mall, L3 buy goods (quantity, star-diamond check, order + buy, 325), L2 put on a bought decoration. */
@RunWith(AppRunner.class)
public class MallTest {

    @Test
    public void browseTabsAndBuyProp() throws Exception {
        // Each test logs in with its own number, so each starts from a fresh balance. The token is
        // kept to query the server directly.
        TestApp.logIn("13911000001", "商城用户");
        String token = UserManager.Companion.getInstance().getToken();
        MallActivity mall = openMall();

        // The balance loads asynchronously. A new user shows 20 star diamonds, the figure that the
        // arithmetic below builds on.
        TestApp.waitUntil(() -> "20".equals(((TextView) mall.findViewById(R.id.mall_mall_tv_diamondsNum)).getText().toString()));
        // the four tabs: recommended, chat bubbles, avatar frames, game emoticons
        assertEquals(4, mall.<android.support.v4.view.ViewPager>findViewById(R.id.mall_mall_vp).getAdapter().getCount());
        // Ids are sorted on both sides, so the comparison does not depend on the order in which
        // the list arrives.
        assertEquals(sorted("101,201,501"), idsWhenLoaded(tab(mall, 0)));
        assertEquals("201", idsWhenLoaded(tab(mall, 1)));
        assertEquals(sorted("101,102"), idsWhenLoaded(tab(mall, 2)));
        assertEquals("401", idsWhenLoaded(tab(mall, 3)));

        // a game prop (悔棋卡, 2 star diamonds) opens the buy dialog
        GoodsListFragment recommend = tab(mall, 0);
        // Goods 501 costs 2 star diamonds each, so every total below is twice the quantity.
        clickGoods(recommend, 501);
        // The dialog is added to the list fragment's child manager under tag_fragment_buy. Its
        // view exists only after that transaction runs, hence both checks.
        TestApp.waitUntil(() -> recommend.getChildFragmentManager().findFragmentByTag("tag_fragment_buy") != null
                && recommend.getChildFragmentManager().findFragmentByTag("tag_fragment_buy").getView() != null);
        DialogFragment buy = (DialogFragment) recommend.getChildFragmentManager().findFragmentByTag("tag_fragment_buy");
        assertNotNull(buy);
        EditText number = buy.getView().findViewById(R.id.mall_buy_goods_et_number);
        TextView total = buy.getView().findViewById(R.id.mall_buy_goods_tv_diamond_total);
        // at most two digits, 1..99: the buttons stop at the ends
        number.setText("150");
        // The field keeps at most two digits, so 150 is cut to 15.
        assertEquals("15", number.getText().toString());
        // 99 is the top of the range: the total becomes 99 × 2 = 198 and the add button is
        // disabled.
        number.setText("99");
        assertEquals("198", total.getText().toString());
        assertTrue(!buy.getView().findViewById(R.id.mall_buy_goods_add).isEnabled());
        // 0 is below the minimum and is replaced by 1, which disables the reduce button.
        number.setText("0");
        assertEquals("1", number.getText().toString());
        assertTrue(!buy.getView().findViewById(R.id.mall_buy_goods_reduce).isEnabled());
        // Add raises 1 to 2. The test polls because the field may update after the click returns.
        buy.getView().findViewById(R.id.mall_buy_goods_add).performClick();
        TestApp.waitUntil(() -> "2".equals(number.getText().toString()));
        // 3 × 2 = 6, the amount that the confirm dialog then names.
        number.setText("3");
        assertEquals("6", total.getText().toString());
        buy.getView().findViewById(R.id.mall_buy_goods_buy).performClick();

        // confirm the use of 6 star diamonds
        Dialog confirm = waitForDialog("本次将使用6星钻，确认支付吗？");
        confirm.findViewById(R.id.comm_dialog_confirm).performClick();
        // 20 − 6 = 14 on the server once the order and purchase go through.
        TestApp.waitUntil(() -> balance(token) == 14);
        JsonObject item = goods(token, 501);
        // obtainState 1 marks the goods as owned, and amount holds the three bought. The list's
        // own bean must then show the same amount, which it does only after it reloads.
        assertEquals(1, item.get("obtainState").getAsInt());
        assertEquals(3, item.get("amount").getAsInt());
        // the list that bought it reloads with the new amount
        TestApp.waitUntil(() -> Integer.valueOf(3).equals(bean(recommend, 501).getAmount()));
    }

    @Test
    public void buyDialogNotEnoughDiamonds() throws Exception {
        TestApp.logIn("13911000002", "穷用户");
        String token = UserManager.Companion.getInstance().getToken();
        MallActivity mall = openMall();
        // Tab 2 holds the avatar frames; goods 102 costs 30 star diamonds.
        GoodsListFragment frames = tab(mall, 2);
        idsWhenLoaded(frames);
        GoodsBean frame = bean(frames, 102);
        List<String> results = new ArrayList<>();
        // Each outcome is recorded as a string, so the kind and order of all results can be
        // compared as one list.
        GoodsBuyCallBack callBack = new GoodsBuyCallBack() {
            @Override
            public void onBuySuccess(GoodsBean goodsBean, Integer buyNumber) {
                results.add("success " + buyNumber);
            }

            @Override
            public void onBuyFailed(GoodsBean goodsBean, Throwable throwable) {
                results.add("failed " + (throwable == null ? null : throwable.getClass().getSimpleName()));
            }
        };

        // 30 star diamonds against 20: the client check stops it, no order is made
        DialogFragment buy = MallModule.Companion.getBuyDialogFragment(frame, callBack);
        buy.show(mall.getSupportFragmentManager(), "buy1");
        TestApp.waitUntil(() -> buy.getView() != null);
        assertEquals(View.GONE, buy.getView().findViewById(R.id.mall_buy_goods_ll_number).getVisibility());
        assertEquals("30", ((TextView) buy.getView().findViewById(R.id.mall_buy_goods_tv_diamond_total)).getText().toString());
        // 30 is more than 20, so the client refuses before sending any request. onBuyFailed gets a
        // null throwable, and the shortage dialog opens.
        buy.getView().findViewById(R.id.mall_buy_goods_buy).performClick();
        Dialog lack = waitForDialog("星钻不足，请充值后重试哦~");
        assertEquals("[failed null]", results.toString());
        lack.dismiss();
        // The balance and ownership on the server are unchanged, showing that no order was made.
        assertEquals(20, balance(token));
        assertEquals(0, goods(token, 102).get("obtainState").getAsInt());

        // a stale price passes the client check; the server refuses (325) and the app offers a recharge
        frame.setPrice(5);
        // With the local price set to 5, the client check passes, while the server still holds the
        // real price.
        DialogFragment stale = MallModule.Companion.getBuyDialogFragment(frame, callBack);
        stale.show(mall.getSupportFragmentManager(), "buy2");
        TestApp.waitUntil(() -> stale.getView() != null);
        stale.getView().findViewById(R.id.mall_buy_goods_buy).performClick();
        waitForDialog("本次将使用5星钻，确认支付吗？").findViewById(R.id.comm_dialog_confirm).performClick();
        Dialog recharge = waitForDialog("星钻不足，请充值后重试哦~");
        // The server's refusal reaches the callback as an ApiException, appended after the earlier
        // null failure.
        assertEquals("[failed null, failed ApiException]", results.toString());
        assertEquals(20, balance(token));
        // Confirming the shortage dialog leads to WalletActivity; followFlow returns the intent
        // started from the mall.
        recharge.findViewById(R.id.comm_dialog_confirm).performClick();
        Intent wallet = AppStart.followFlow(mall);
        assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
    }

    @Test
    public void useAndTakeOffDecoration() throws Exception {
        TestApp.logIn("13911000003", "装扮用户");
        String token = UserManager.Companion.getInstance().getToken();
        MallActivity mall = openMall();
        GoodsListFragment frames = tab(mall, 2);
        idsWhenLoaded(frames);

        // bought in the mall (10 star diamonds), then put on
        clickGoods(frames, 101);
        // Goods 101 costs 10. In this list the buy dialog is found under the tag buy, not the
        // tag_fragment_buy tag used on the recommend tab.
        TestApp.waitUntil(() -> frames.getChildFragmentManager().findFragmentByTag("buy") != null
                && frames.getChildFragmentManager().findFragmentByTag("buy").getView() != null);
        frames.getChildFragmentManager().findFragmentByTag("buy").getView().findViewById(R.id.mall_buy_goods_buy).performClick();
        waitForDialog("本次将使用10星钻，确认支付吗？").findViewById(R.id.comm_dialog_confirm).performClick();
        TestApp.waitUntil(() -> Integer.valueOf(1).equals(bean(frames, 101).getObtainState()));
        assertEquals(10, balance(token));

        // A real 600 ms pause separates this click on the same item from the last one.
        Thread.sleep(600);
        clickGoods(frames, 101);
        // Clicking an item that is already owned asks whether to use it instead of opening the buy
        // dialog. Afterwards useState reads 1, both in the list and on the server.
        waitForDialog("是否使用此装扮？").findViewById(R.id.comm_dialog_confirm).performClick();
        TestApp.waitUntil(() -> Integer.valueOf(1).equals(bean(frames, 101).getUseState()));
        // Putting a decoration on flags the other tab lists through hasDataChange, so they reload
        // when shown.
        assertEquals(1, goods(token, 101).get("useState").getAsInt());
        // the other lists are marked to reload when shown
        assertTrue(tab(mall, 0).getHasDataChange());

        Thread.sleep(600);
        clickGoods(frames, 101);
        // Clicking an item that is being worn asks whether to take it off, and useState goes back
        // to 0.
        waitForDialog("是否卸下此装扮？").findViewById(R.id.comm_dialog_confirm).performClick();
        TestApp.waitUntil(() -> Integer.valueOf(0).equals(bean(frames, 101).getUseState()));
        assertEquals(0, goods(token, 101).get("useState").getAsInt());
    }

    private static MallActivity openMall() throws Exception {
        // The mall is opened through the app's start flow. followFlow(null) returns the intent the
        // flow ends on, which must target MallActivity before the activity is built from it.
        MallModule.Companion.startMallActivity(RuntimeEnvironment.getApplication());
        Intent intent = AppStart.followFlow(null);
        assertEquals(MallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MallActivity.class, intent).setup().get();
    }

    private static GoodsListFragment tab(MallActivity mall, int position) {
        for (Fragment f : mall.getSupportFragmentManager().getFragments()) {
            // Tab positions 0 to 3 map to the type arguments 0, 1, 2 and 5. If no fragment has the
            // matching type, the assertion error below is thrown.
            if (f instanceof GoodsListFragment && f.getArguments().getInt("params_key_type") == new int[]{0, 1, 2, 5}[position]) {
                return (GoodsListFragment) f;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static List<GoodsBean> data(GoodsListFragment list) {
        RecyclerView rv = list.getView().findViewById(R.id.mall_goodsList_rv);
        // The adapter is a BaseQuickAdapter whose getData list backs the rows, so indexes in it
        // match adapter positions.
        @SuppressWarnings("unchecked") List<GoodsBean> data = ((com.chad.library.adapter.base.BaseQuickAdapter<GoodsBean, ?>) rv.getAdapter()).getData();
        return data;
    }

    private static String idsWhenLoaded(GoodsListFragment list) throws Exception {
        // Waits until the fragment has a view and its adapter holds at least one item.
        TestApp.waitUntil(() -> list.getView() != null && !data(list).isEmpty());
        List<String> ids = new ArrayList<>();
        for (GoodsBean b : data(list)) {
            ids.add(String.valueOf(b.getId()));
        }
        // The ids are joined and then sorted as strings, in the same form as the expected values
        // built with sorted.
        return sorted(String.join(",", ids));
    }

    private static String sorted(String ids) {
        // The sort compares strings, not numbers: 1000 would come before 201.
        List<String> list = new ArrayList<>(java.util.Arrays.asList(ids.split(",")));
        java.util.Collections.sort(list);
        return String.join(",", list);
    }

    /**
     * A linear search by id. Goods that are not found fail the test instead of returning null.
     */
    private static GoodsBean bean(GoodsListFragment list, long id) {
        for (GoodsBean b : data(list)) {
            if (b.getId() == id) {
                return b;
            }
        }
        throw new AssertionError("no goods " + id);
    }

    private static void clickGoods(GoodsListFragment list, long id) throws Exception {
        RecyclerView rv = list.getView().findViewById(R.id.mall_goodsList_rv);
        // indexOf finds the same instance that bean returned, so the result is that goods' adapter
        // position.
        int position = data(list).indexOf(bean(list, id));
        // Measuring and laying out the RecyclerView at 1080 × 4000 px binds its view holders.
        // Without a layout pass, findViewHolderForAdapterPosition can return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        holder.itemView.performClick();
        TestApp.waitUntil(() -> true);
    }

    static Dialog waitForDialog(String content) throws Exception {
        TestApp.waitUntil(() -> {
            // ShadowDialog keeps the most recent dialog. If it is missing, dismissed or shows
            // other text, the poll goes on.
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) {
                return false;
            }
            TextView text = d.findViewById(R.id.comm_dialog_content);
            return text != null && content.equals(text.getText().toString());
        });
        // Reads the latest dialog again after the poll, which has just matched its text.
        return ShadowDialog.getLatestDialog();
    }

    private static int balance(String token) {
        try {
            // The first entry of getUserAsset's data holds the star-diamond amount. IOException is
            // turned into an AssertionError, so the method declares no checked exception and can
            // be used inside a waitUntil condition.
            return TestApp.post(token, "/api/inventory/getUserAsset").getAsJsonArray("data").get(0).getAsJsonObject().get("amount").getAsInt();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject goods(String token, long id) throws Exception {
        // Searches the recommend list first and then the avatar-frame list, which together cover
        // goods 501, 101 and 102.
        for (com.google.gson.JsonElement e : TestApp.post(token, "/api/inventory/getRecommendGoods").getAsJsonObject("data").getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        for (com.google.gson.JsonElement e : TestApp.post(token, "/api/inventory/getMallAvatarFrameList").getAsJsonObject("data").getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no goods " + id);
    }
}

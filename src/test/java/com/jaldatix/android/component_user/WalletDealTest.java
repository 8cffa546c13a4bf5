/*
 * Checks the star-diamond record list. Twenty-two gifts are made over the API, and the list opened
 * from the wallet must show a first page of 20, newest first. A row opens its detail, and
 * scrolling to the end loads the remaining two. Amounts 1 to 22 make every record unique, so text
 * and position together prove both the order and the paging.
 */
package com.jaldatix.android.component_user;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.bean.inventory.TradingRecordBean;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.component_user.ui.activity.setting.TradingParticularsActivity;
import com.jaldatix.android.component_user.ui.activity.setting.WalletActivity;
import com.jaldatix.android.component_user.ui.activity.setting.WalletDealActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** U19: the star-diamond records, newest first and paged by lastId, each opening its detail. */
@RunWith(AppRunner.class)
public class WalletDealTest {

    @Test
    public void recordsArePagedAndOpenTheirDetail() throws Exception {
        UserBean me = TestApp.logIn("13800001301", "流水君");
        String token = UserManager.Companion.getInstance().getToken();
        long other = PersonalPageTest.user("13800001302", "收礼人", false);
        // The test sets 1000 diamonds; at one diamond per unit, as the detail check below shows,
        // the 22 gifts cost 1+2+…+22 = 253.
        Backend.setUser(me.getUserId(), "diamonds", 1000);
        for (int i = 1; i <= 22; i++) {
            // Each gift's amount is its loop index, so the newest record is ×22 and the oldest ×1.
            TestApp.post(token, "/api/inventory/givingGift", "toUserId", String.valueOf(other), "goodsId", "1", "amount", String.valueOf(i));
        }
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        WalletActivity.Companion.startActivity(from);
        WalletActivity wallet = Backend.next(from, WalletActivity.class);
        wallet.findViewById(R.id.user_wallet_release).performClick();
        WalletDealActivity deals = Backend.next(wallet, WalletDealActivity.class);
        RecyclerView list = deals.findViewById(R.id.user_wallet_deal_recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // A full first page holds 20 records, and a bound holder at position 0 means the top row
        // can be read.
        waitUntil(() -> adapter.getData().size() == 20 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("赠送玫瑰×22", PersonalPageTest.text(list.findViewHolderForAdapterPosition(0).itemView, R.id.trading_record_name));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TradingParticularsActivity detail = Backend.next(deals, TradingParticularsActivity.class);
        waitUntil(() -> PersonalPageTest.text(detail, R.id.trading_description).equals("赠送玫瑰×22"));
        // The 22-unit gift shows 22 diamonds spent.
        assertEquals("22星钻", PersonalPageTest.text(detail, R.id.trading_consume_count));

        // Scrolling to the last item makes the list load its next page, which appends the two
        // oldest records.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> adapter.getData().size() == 22);
        // Index 21, the last of 22, is the oldest gift, with amount 1.
        assertEquals("赠送玫瑰×1", ((TradingRecordBean) adapter.getData().get(21)).getDescription());
    }
}

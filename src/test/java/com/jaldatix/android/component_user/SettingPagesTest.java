/*
 * Checks three settings screens against the server state they edit: the message-notice switches,
 * the payment-confirmation switch that is also mirrored into MMKV, and the block list. Each test
 * logs in a fresh number, seeds the server through TestApp.post, opens the screen from a guide
 * activity and acts on its views. It then reads the server back, through privacy for switches and
 * the shielding list for blocks. The two switch screens are built from the intent the guide
 * started and are torn down at the end, because a live screen keeps reacting to later logins.
 */
package com.jaldatix.android.component_user;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.component_user.ui.activity.setting.MsgNoticeActivity;
import com.jaldatix.android.component_user.ui.activity.setting.PaySettingActivity;
import com.jaldatix.android.component_user.ui.activity.setting.UserShieldActivity;
import com.jaldatix.android.ui.activity.GuideActivity;
import com.suke.widget.SwitchButton;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** U14 message-notice switches, U15 payment-confirm switch, U16 block list: each kept on the server. */
@RunWith(AppRunner.class)
public class SettingPagesTest {

    @Test
    public void messageNoticeSwitchesAreSavedAndOffNotificationsLeadToSystemSettings() throws Exception {
        TestApp.logIn("13800001201", "通知君");
        String token = UserManager.Companion.getInstance().getToken();
        // Type 2 is switched off on the server first, so the screen must load one switch on and
        // one off, and the toggle below can be shown to leave type 2 alone.
        TestApp.post(token, "/api/setting/privacy", "type", "2", "isOpen", "0");
        // System notifications are turned off in the shadow, so the screen offers the
        // enable-notifications row that is checked below.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        MsgNoticeActivity.Companion.startActivity(from);
        // The activity is built from the intent the guide actually started, so it receives
        // whatever extras startActivity put there.
        ActivityController<MsgNoticeActivity> screen = Robolectric.buildActivity(MsgNoticeActivity.class, AppStart.followFlow(from)).setup();
        MsgNoticeActivity notice = screen.get();
        SwitchButton first = notice.findViewById(R.id.user_msg_switch_1);
        SwitchButton second = notice.findViewById(R.id.user_msg_switch_2);
        // Polls until the server values are shown: switch 1 on and switch 2 off, as seeded.
        waitUntil(() -> first.isChecked() && !second.isChecked());

        first.setChecked(false);
        // Turning switch 1 off must reach the server as type 1 closed, while type 2 keeps its 0.
        waitUntil(() -> privacy(token, 1) == 0);
        assertEquals(0, privacy(token, 2));

        assertEquals("开启通知", PersonalPageTest.text(notice, R.id.user_msg_notice_setting));
        notice.findViewById(R.id.user_msg_notice_setting).performClick();
        // The shadow application records the started intent; its action must open the system's
        // app-details settings.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        screen.pause().stop().destroy(); // its switches follow whichever user is logged in next
    }

    @Test
    public void payConfirmSwitchIsSavedAndMirroredLocally() throws Exception {
        TestApp.logIn("13800001202", "支付君");
        String token = UserManager.Companion.getInstance().getToken();
        // Payment confirmation, type 0, is switched off on the server before the screen opens.
        TestApp.post(token, "/api/setting/privacy", "type", "0", "isOpen", "0");
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        PaySettingActivity.Companion.startActivity(from);
        ActivityController<PaySettingActivity> screen = Robolectric.buildActivity(PaySettingActivity.class, AppStart.followFlow(from)).setup();
        PaySettingActivity pay = screen.get();
        SwitchButton confirm = pay.findViewById(R.id.user_msg_switch_2);
        // on, the app asks before it spends star diamonds
        assertEquals("支付确认", ((TextView) ((ViewGroup) confirm.getParent()).getChildAt(0)).getText().toString());
        waitUntil(() -> !MMKV.defaultMMKV().decodeBool("key_pay_confirm", true)); // the server's "off", mirrored
        assertFalse(confirm.isChecked());

        // from off, as loaded: the load turned nothing, so no write-back of it can cross this switch
        confirm.setChecked(true);
        // The MMKV default is false here, and true in the earlier read, so a key that was never
        // written can pass neither check.
        waitUntil(() -> privacy(token, 0) == 1 && MMKV.defaultMMKV().decodeBool("key_pay_confirm", false));
        screen.pause().stop().destroy();
    }

    @Test
    public void blockedUsersAreListedAndUnblocked() throws Exception {
        TestApp.logIn("13800001203", "屏蔽君");
        String token = UserManager.Companion.getInstance().getToken();
        // The returned id is used as the block target; two such accounts are blocked in order.
        long first = PersonalPageTest.user("13800001204", "甲", false);
        long second = PersonalPageTest.user("13800001205", "乙", false);
        TestApp.post(token, "/api/shielding/addUserShielding", "targetUserId", String.valueOf(first));
        TestApp.post(token, "/api/shielding/addUserShielding", "targetUserId", String.valueOf(second));
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        UserShieldActivity.Companion.startActivity(from);
        UserShieldActivity shield = Backend.next(from, UserShieldActivity.class);
        RecyclerView list = shield.findViewById(R.id.user_shield_recycler);
        // Waiting for position 1 makes sure both blocked users are bound, so the order can be
        // checked: the first one added is listed first.
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("甲", PersonalPageTest.text(list.findViewHolderForAdapterPosition(0).itemView, R.id.user_item_shield_name));

        // Unblocking the first row must shrink the list to one entry and leave only the second id
        // on the server.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_item_shield_btn).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("[" + second + "]", TestApp.post(token, "/api/shielding/getShieldingUserIds")
                .getAsJsonObject("data").get("list").toString());
        // The list rebinds after the removal, so a fresh holder is looked up instead of reusing
        // the old one.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_item_shield_btn).performClick();
        // When the last entry is gone, user_shield_srl becomes disabled, and the test takes that
        // as the sign that the list is empty.
        waitUntil(() -> !shield.findViewById(R.id.user_shield_srl).isEnabled());
        assertEquals("[]", TestApp.post(token, "/api/shielding/getShieldingUserIds").getAsJsonObject("data").get("list").toString());
    }

    /**
     * Reads the isOpen flag for one privacy type from the server list. It returns -1 when the type
     * is absent, which no wait here accepts as success. IOException is rethrown as AssertionError
     * so the method can be called inside waitUntil lambdas.
     */
    private static int privacy(String token, int type) {
        try {
            for (com.google.gson.JsonElement e : TestApp.post(token, "/api/setting/viewUserPrivacy")
                    .getAsJsonObject("data").getAsJsonArray("list")) {
                if (e.getAsJsonObject().get("type").getAsInt() == type) {
                    return e.getAsJsonObject().get("isOpen").getAsInt();
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return -1;
    }
}

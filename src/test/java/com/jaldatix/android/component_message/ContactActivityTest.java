/*
 * Checks the contacts screen against follow relations built on the backend. Two extra users follow
 * the logged-in user, who follows one of them back. The test then opens the screen through the
 * message module, follows the other fan back from the fans page and checks each tab's rows. Rows
 * are found by display name in whichever tab fragment is visible, and backend state is read over
 * the API.
 */
package com.jaldatix.android.component_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.cc.MessageModule;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.component_message.ui.contact.ContactActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** M11: the contacts screen lists fans not followed back, following and friends; following a fan back makes a friend. */
@RunWith(AppRunner.class)
public class ContactActivityTest {

    @Test
    public void followingAFanBackMakesAFriend() throws Exception {
        // The logged-in user's API token is kept so the test can later follow users and read the
        // mutual list as that user.
        UserBean me = TestApp.logIn("13920020001", "通讯甲");
        String myToken = UserManager.Companion.getInstance().getToken();
        String fan = user("13920020002", "粉丝乙");
        String friend = user("13920020003", "好友丙");
        // Both users follow me, but only the friend is followed back, so only the fan is a fan not
        // yet followed back.
        TestApp.post(fan, "/api/follow/create", "targetId", String.valueOf(me.getUserId()));
        TestApp.post(friend, "/api/follow/create", "targetId", String.valueOf(me.getUserId()));
        TestApp.post(myToken, "/api/follow/create", "targetId", String.valueOf(id(friend)));

        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The value 2 is passed as it stands. followFlow then gives the intent started from the
        // guide activity, and the assertion checks that it targets ContactActivity before the
        // activity is built from it.
        MessageModule.Companion.startMessageContact(from, 2);
        Intent intent = AppStart.followFlow(from);
        assertEquals(ContactActivity.class.getName(), intent.getComponent().getClassName());
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();

        // the fans page lists the fans not yet followed back: no friend, and a fan followed back leaves it
        TestApp.waitUntil(() -> shown(contacts, "粉丝乙") != null);
        // The friend is already followed back, so it must not be on the fans page.
        org.junit.Assert.assertNull(shown(contacts, "好友丙"));
        shown(contacts, "粉丝乙").findViewById(R.id.tv_message_contact_crate).performClick();
        // The mutual list grows from 1 (the friend) to 2 (the friend and the fan). Both conditions
        // are awaited together, because the row leaves only after the app's own follow call
        // completes.
        TestApp.waitUntil(() -> mutual(myToken).size() == 2 && shown(contacts, "粉丝乙") == null);

        View tabs = contacts.findViewById(R.id.ll_message_tabs);
        // On the friends tab both names must show, since each now follows me and is followed by
        // me.
        Views.text(tabs, "好友").performClick();
        TestApp.waitUntil(() -> shown(contacts, "粉丝乙") != null && shown(contacts, "好友丙") != null);
        Views.text(tabs, "关注").performClick();
        TestApp.waitUntil(() -> shown(contacts, "粉丝乙") != null && shown(contacts, "好友丙") != null);
        assertNotNull(shown(contacts, "好友丙"));
    }

    /** The row showing the name in the shown (not hidden) tab's list. */
    private static View shown(ContactActivity contacts, String name) {
        // Several tab fragments share the recycler id, so only visible fragments with a view are
        // searched. The first matching row is returned.
        for (android.support.v4.app.Fragment f : contacts.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null) {
                View row = Views.row(f.getView().findViewById(R.id.message_contact_friend_recycler), name);
                if (row != null) {
                    return row;
                }
            }
        }
        // Null means no visible tab lists the name, which the callers use both as absence and as a
        // wait condition.
        return null;
    }

    private static JsonArray mutual(String token) {
        try {
            // The IOException is rethrown as an AssertionError, so the method can be called inside
            // the conditions passed to waitUntil. Only the first page of the list is read.
            return TestApp.post(token, "/api/follow/getMyMutualFollowList", "page", "1").getAsJsonObject("data").getAsJsonArray("list");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs a user in by phone and gives them the display name that the screens are searched by.
     * The result is that user's API token.
     */
    static String user(String phone, String name) throws Exception {
        String token = TestApp.signIn(phone);
        // Gender, avatar and birthday are sent alongside the name, in the same update call.
        TestApp.post(token, "/api/personal/updateUserInfo", "userName", name, "gender", "2",
                "avatarUrl", "http://127.0.0.1/b.png", "birthday", "19960101");
        return token;
    }

    static long id(String token) throws Exception {
        // Reads the userId of whoever owns the token, as needed for follow targets and IM
        // recipients.
        return TestApp.post(token, "/api/personal/getUserInfo").getAsJsonObject("data").get("userId").getAsLong();
    }
}

/*
 * Drives the add-friend search screen end to end. A logged-in user and a second user with a full
 * profile are created on the backend, and the search screen is reached from a bare guide activity.
 * The same search box is fed first the second user's phone number, then their numeric id, and each
 * time the personal page must start for that user's id. A number no user has must instead end in a
 * toast, which is awaited because it arrives only after the search request returns.
 */
package com.jaldatix.android.component_user;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.cc.UserModule;
import com.jaldatix.android.component_user.ui.activity.friend.AddFriendActivity;
import com.jaldatix.android.component_user.ui.activity.info.PersonalPageActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** U11: searching a user by phone number or id opens their page; an unknown one is told. */
@RunWith(AppRunner.class)
public class AddFriendTest {

    @Test
    public void searchByPhoneOrIdOpensThePageAndAnUnknownOneIsTold() throws Exception {
        TestApp.logIn("13800001501", "找朋友");
        long other = PersonalPageTest.user("13800001502", "被找到", false);
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        UserModule.Companion.startAddFriendActivity(from);
        AddFriendActivity add = Backend.next(from, AddFriendActivity.class);
        EditText search = add.findViewById(R.id.add_friend_search_et);

        for (String target : new String[] {"13800001502", String.valueOf(other)}) {
            search.setText(target);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Intent page = AppStart.followFlow(add);
            assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());
            // The extra defaults to 0 when absent, so a page started without a userId fails here.
            assertEquals(other, page.getLongExtra("userId", 0));
        }

        search.setText("13899999999");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> "未搜索到该用户".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}

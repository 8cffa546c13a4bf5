package com.jaldatix.android.component_user;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.cc.UserModule;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.component_user.ui.activity.info.UserInfoActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;

/** U9: edit profile: name, recommended bio, the one allowed gender change; saved, and the stored user refreshed. */
@RunWith(AppRunner.class)
public class UserInfoTest {

    @Test
    public void editedProfileIsSavedAndGenderChangesOnlyOnce() throws Exception {
        TestApp.logIn("13800000901", "旧名字");
        String token = UserManager.Companion.getInstance().getToken();
        UserInfoActivity edit = open();
        assertEquals("旧名字", PersonalPageTest.text(edit, R.id.user_info_nick_name));
        // Counts whole years only, so the day before the birthday in any year gives one year fewer
        // than the birthday itself; the screen must count the same way for the next line to match.
        int age = Period.between(LocalDate.of(1995, 5, 20), LocalDate.now()).getYears();
        assertEquals(age + "岁 金牛座", PersonalPageTest.text(edit, R.id.user_info_age));
        assertTrue(((RadioButton) edit.findViewById(R.id.user_rb_fillinfo_male)).isChecked());

        edit.findViewById(R.id.user_info_nick_name_rl).performClick();
        // Takes the dialog the click has just shown, so the click must open it before this line
        // runs.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.popup_content_et)).setText("新名字");
        name.findViewById(R.id.popup_confirm_tv).performClick();
        assertEquals("新名字", PersonalPageTest.text(edit, R.id.user_info_nick_name));

        edit.findViewById(R.id.user_info_bio_rl).performClick();
        Dialog bio = ShadowDialog.getLatestDialog();
        TextView suggestion = bio.findViewById(R.id.popup_bio_tv);
        // The bio suggestion arrives from the backend after the dialog opens, so the test waits
        // until it is shown and has text before reading it.
        waitUntil(() -> suggestion.getVisibility() == View.VISIBLE && suggestion.length() > 0);
        String bioText = suggestion.getText().toString();
        suggestion.performClick();
        bio.findViewById(R.id.popup_confirm_tv).performClick();
        assertEquals(bioText, PersonalPageTest.text(edit, R.id.user_info_bio));

        edit.findViewById(R.id.user_rb_fillinfo_female).performClick();
        // Switching gender shows a warning first; the female button stays checked only after that
        // dialog is confirmed.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("性别仅可修改一次", ((TextView) warning.findViewById(R.id.comm_dialog_title)).getText().toString());
        warning.findViewById(R.id.comm_dialog_confirm).performClick();
        assertTrue(((RadioButton) edit.findViewById(R.id.user_rb_fillinfo_female)).isChecked());

        edit.findViewById(R.id.user_info_confirm).performClick();
        // Saving finishes the screen only after the request returns, so the backend is read only
        // once it has.
        waitUntil(edit::isFinishing);
        JsonObject me = TestApp.post(token, "/api/personal/getUserInfo").getAsJsonObject("data");
        assertEquals("新名字", me.get("userName").getAsString());
        assertEquals(bioText, me.get("bio").getAsString());
        assertEquals(2, me.get("gender").getAsInt());
        assertEquals("19950520", me.get("birthday").getAsString());
        // Birthday and avatar were not edited here and must come back unchanged after the save.
        assertEquals("http://127.0.0.1/avatar.png", me.get("avatarUrl").getAsString());
        // The locally stored user is refreshed after the screen finishes, so this waits rather
        // than asserting at once.
        waitUntil(() -> "新名字".equals(UserManager.Companion.getInstance().getUserBean().getUserName()));

        UserInfoActivity again = open();
        // After one gender change the reopened screen hides the male button and its tag.
        assertEquals(View.GONE, again.findViewById(R.id.user_rb_fillinfo_male).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.male_view_tag).getVisibility());

        // a stored birthday that can't be read shows no age and is sent back as it is, not as today
        TestApp.post(token, "/api/personal/updateUserInfo", "birthday", "");
        // The local copy is blanked as well, so neither the backend nor the stored user still
        // holds the old birthday when the screen reopens.
        UserBean stored = UserManager.Companion.getInstance().getUserBean();
        stored.setBirthday("");
        UserManager.Companion.getInstance().saveUser(stored);
        UserInfoActivity blank = open();
        assertEquals("", PersonalPageTest.text(blank, R.id.user_info_age));
        blank.findViewById(R.id.user_info_confirm).performClick();
        waitUntil(blank::isFinishing);
        // The blank birthday must come back blank and not be replaced with a fresh date.
        assertEquals("", TestApp.post(token, "/api/personal/getUserInfo").getAsJsonObject("data").get("birthday").getAsString());
    }

    /**
     * The GuideActivity serves only as a starting point. Backend.next follows the intent that
     * startUserInfo fires and fails if any other screen starts.
     */
    private static UserInfoActivity open() throws Exception {
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        UserModule.Companion.startUserInfo(from);
        return Backend.next(from, UserInfoActivity.class);
    }
}

/*
 * Opens the feedback screen through the component and checks both results of its send button. With
 * no text it only shows a toast; with text the feedback is sent, a thank-you toast shows and the
 * screen closes. The text is then looked up in the backend's reports model.
 */
package com.jaldatix.android.component_user;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.R;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.cc.UserModule;
import com.jaldatix.android.component_user.ui.activity.album.AlbumActivity;
import com.jaldatix.android.component_user.ui.activity.setting.SuggestionActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** U17: feedback needs text, and is then sent and thanked for. */
@RunWith(AppRunner.class)
public class SuggestionTest {

    @Test
    public void feedbackNeedsTextAndIsSent() throws Exception {
        TestApp.logIn("13800001401", "反馈君");
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        UserModule.Companion.startSuggestion(from);
        SuggestionActivity suggestion = Backend.next(from, SuggestionActivity.class);

        // Sending with an empty field must produce the fill-in-content toast.
        suggestion.findViewById(R.id.user_suggestion_release).performClick();
        assertEquals("填写内容", String.valueOf(ShadowToast.getTextOfLatestToast()));

        ((EditText) suggestion.findViewById(R.id.user_suggestion_et)).setText("签到页能加个提醒吗");
        Thread.sleep(700); // the send button takes one tap in 600 ms
        suggestion.findViewById(R.id.user_suggestion_release).performClick();
        // The screen finishing is awaited before the thank-you toast is read.
        waitUntil(suggestion::isFinishing);
        assertEquals("感谢您的反馈！", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The model is searched as one string, so this only checks that the feedback text appears
        // somewhere in it.
        assertTrue(Backend.model("reports").contains("签到页能加个提醒吗"));
    }
}

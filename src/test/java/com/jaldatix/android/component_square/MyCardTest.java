/*
 * Opens my card from the heartbeat screen and checks that it shows the logged-in user's name. The
 * test then changes the match preference in the settings dialog and expects the card to finish
 * with a changed result. The card loads the current preference asynchronously, so the settings are
 * opened only after getUserLikeSettingBean is set. The saved values are then read back from the
 * server.
 */
package com.jaldatix.android.component_square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldatix.android.AppRunner;
import com.jaldatix.android.AppStart;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.cc.SquareModule;
import com.jaldatix.android.commonlibrary.integration.UserManager;
import com.jaldatix.android.component_square.ui.heartbeat.HeartBeatActivity;
import com.jaldatix.android.component_square.ui.mycard.MyCardActivity;
import com.jaldatix.android.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** S10: my card shows my profile; the match preference is saved and reported back as changed. */
@RunWith(AppRunner.class)
public class MyCardTest {

    @Test
    public void cardShowsMeAndPreferenceIsSaved() throws Exception {
        TestApp.logIn("13910060001", "名片主人");
        GuideActivity from = Robolectric.buildActivity(GuideActivity.class).setup().get();
        SquareModule.Companion.startHeartBeatActivity(from);
        Intent start = AppStart.followFlow(from);
        HeartBeatActivity heartBeat = Robolectric.buildActivity(HeartBeatActivity.class, start).setup().get();
        heartBeat.findViewById(R.id.square_encounter_iv_myCard).performClick();
        // The card is started for a result, so its intent comes from the started-for-result queue
        // rather than through followFlow.
        Intent cardIntent = shadowOf(heartBeat).getNextStartedActivityForResult().intent;
        assertEquals(MyCardActivity.class.getName(), cardIntent.getComponent().getClassName());

        MyCardActivity card = Robolectric.buildActivity(MyCardActivity.class, cardIntent).setup().get();
        assertEquals("名片主人", ((TextView) card.findViewById(R.id.square_heartBeat_tv_name)).getText().toString());
        // The settings dialog is opened only once the card holds the loaded preference bean.
        TestApp.waitUntil(() -> card.getUserLikeSettingBean() != null);

        card.findViewById(R.id.square_myCard_setting).performClick();
        // Both clicks go to the latest dialog: first the girl option, then done, after which the
        // card must finish.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.square_dialog_myCard_tv_girl).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.square_dialog_myCard_done).performClick();
        TestApp.waitUntil(card::isFinishing);
        // The card's result code is checked both as a raw value and through isChanged with request
        // code 21401.
        assertEquals(22401, shadowOf(card).getResultCode());
        assertTrue(MyCardActivity.Companion.isChanged(21401, shadowOf(card).getResultCode()));

        JsonObject saved = TestApp.post(UserManager.Companion.getInstance().getToken(), "/api/userLike/settingByUser")
                .getAsJsonObject("data");
        // Tapping the girl option is stored as gender 2. The age bounds are expected as 12 and 35,
        // values the test never touched.
        assertEquals(2, saved.get("gender").getAsInt());
        assertEquals(12, saved.get("minAge").getAsInt());
        assertEquals(35, saved.get("maxAge").getAsInt());
    }
}

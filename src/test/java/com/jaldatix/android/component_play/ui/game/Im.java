/*
 * Fixtures shared by the matching tests. connect() logs the app's current user into the IM and
 * blocks until ImUtils reports a login. user() signs in a separate account through the backend and
 * fills in its profile, so its name shows on the matching and chat screens.
 */
package com.jaldatix.android.component_play.ui.game;

import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.base.BaseApplication;
import com.jaldatix.android.commonlibrary.cc.MessageModule;
import com.jaldatix.android.component_message.utils.ImUtils;

import java.io.IOException;

/** Fixtures: the app's user connected to the IM as the app does; other users with a complete profile. */
final class Im {
    private Im() {
    }

    /** Logs the app's user in to the IM through the message component and waits for the connection. */
    static void connect() throws InterruptedException {
        // Clearing the flag keeps a login left over from an earlier test from ending the wait
        // below before this login completes.
        ImUtils.getInstance().setLogin(false);
        MessageModule.Companion.initlogin(BaseApplication.INSTANCE);
        TestApp.waitUntil(() -> ImUtils.getInstance().getLogin());
    }

    /** Another user (not the app's), signed in with a complete profile; returns the token. */
    static String user(String phone, String name, String gender) throws IOException {
        String token = TestApp.signIn(phone);
        // Name and gender are what the tests later read on screen or pass on; the avatar and
        // birthday complete the profile.
        TestApp.post(token, "/api/personal/updateUserInfo", "userName", name, "gender", gender,
                "avatarUrl", "http://127.0.0.1/" + phone + ".png", "birthday", "19970303");
        return token;
    }
}

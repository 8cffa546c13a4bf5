/*
 * Provides IM helpers for the tests. connect logs the app's own user in through the message module
 * and blocks until ImUtils reports a login. token and send act for any other user: they exchange
 * that user's API token for an IM token and post a message to the relay endpoint under it.
 */
package com.jaldatix.android.component_message;

import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.base.BaseApplication;
import com.jaldatix.android.commonlibrary.cc.MessageModule;
import com.jaldatix.android.component_message.utils.ImUtils;

import java.io.IOException;

/** IM fixtures: the app's user connected through the app, other users sending through the IM relay. */
final class Im {
    private Im() {
    }

    /** Logs the app's user in to the IM as the app does and waits for the connection. */
    static void connect() throws InterruptedException {
        // The flag is cleared first so the wait below cannot pass on a login left over from an
        // earlier connect.
        ImUtils.getInstance().setLogin(false);
        MessageModule.Companion.initlogin(BaseApplication.INSTANCE);
        TestApp.waitUntil(() -> ImUtils.getInstance().getLogin());
    }

    /** The IM token of the user with this API token. */
    static String token(String apiToken) throws IOException {
        // Every call fetches a new token from the backend. Nothing is cached.
        return TestApp.post(apiToken, "/api/im/getRongcloudToken").getAsJsonObject("data").get("token").getAsString();
    }

    /** Sends a message through the IM relay as the user with this API token. */
    static void send(String apiToken, long to, String objectName, String content) throws IOException {
        // No API token is sent; the sender is identified by the IM token in the body.
        // conversationType 1 is used for every message.
        TestApp.post(null, "/im/send", "token", token(apiToken), "targetId", String.valueOf(to),
                "conversationType", "1", "objectName", objectName, "content", content);
    }
}

/*
 * Helpers shared by the app tests. waitUntil and await drive Robolectric's main looper while
 * giving background threads real time. instance reaches objects in the app's Kodein container.
 * post, smsCode, signIn and logIn talk to BackendServer at the URL that AppRunner puts in the
 * system properties. logIn builds on signIn, which builds on post and smsCode, so a test can
 * create a backend user and make it the app's current user in one call.
 */
package com.jaldatix.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaldatix.android.baselibrary.base.BaseApplication;
import com.jaldatix.android.baselibrary.db.UserBean;
import com.jaldatix.android.commonlibrary.integration.UserManager;

import org.kodein.di.KodeinAwareKt;
import org.kodein.di.TypesKt;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** What the tests share: waiting on the app's main looper, the app's own objects, and users on the backend stand-in. */
public final class TestApp {
    /**
     * A single OkHttp client serves every call, so its connection pool is reused across requests.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private TestApp() {
    }

    /** Runs the main looper until the condition holds; fails after 10 s of real time. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs 200 rounds of 50 ms looper idle plus 50 ms of sleep, about 10 s of real time. The
        // condition is checked right after each idle, so a result posted to the looper is seen in
        // the same round.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Subscribes as the app does and runs the main looper until the first value; an error is thrown. */
    public static <T> T await(Observable<T> observable) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // The value and the error share one slot and are told apart by type. A later emission
        // overwrites an earlier one, and the wait ends only once the slot is non-null.
        observable.subscribe(result::set, result::set);
        waitUntil(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    /** An object that the app's Kodein container holds. */
    public static <T> T instance(Class<T> type) {
        // Looks the binding up by class through the application's direct Kodein, with a null tag.
        return KodeinAwareKt.getDirect(BaseApplication.INSTANCE).Instance(TypesKt.TT(type), null);
    }

    /** POSTs a form to the backend stand-in as the given token's user and returns the answer's "data". */
    public static JsonObject post(String token, String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // fields alternate name and value, e.g. "phoneNumber", phone. An odd count throws
        // ArrayIndexOutOfBoundsException when the loop reaches the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(System.getProperty("jaldatix.api.url") + path).post(form.build());
        if (token != null) {
            // Without a token the request is sent with no Authorization header, as the sign-in
            // calls need.
            request.header("Authorization", "bearer " + token);
        }
        try (okhttp3.Response response = HTTP.newCall(request.build()).execute()) {
            // Returns the whole parsed answer; callers take its data object themselves, e.g.
            // post(...).getAsJsonObject("data").
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** The last sms code that the backend stand-in sent to the phone (no sms can be had here). */
    public static String smsCode(String phone) throws IOException {
        try (okhttp3.Response response = HTTP.newCall(new Request.Builder()
                .url(System.getProperty("jaldatix.api.url") + "/stub/sms?phoneNumber=" + phone).build()).execute()) {
            // The response body is the code as plain text.
            return response.body().string();
        }
    }

    /** Signs a phone number in on the backend (a new user is made on first sign-in) and returns its token. */
    public static String signIn(String phone) throws IOException {
        // The code must be sent first, because smsCode reads the last code sent to this number.
        post(null, "/api/passport/sms/send", "phoneNumber", phone, "type", "0");
        String code = smsCode(phone);
        // The sms code serves as the password in an OAuth password grant. The token is read from
        // data.access_token in the answer.
        return post(null, "/uaa/oauth/login", "grant_type", "password", "client_id", "app", "client_secret", "app",
                "platform", "sms", "username", phone, "password", code).getAsJsonObject("data").get("access_token").getAsString();
    }

    /** Signs a user in with a complete profile and makes it the app's logged-in user. */
    public static UserBean logIn(String phone, String name) throws IOException {
        String token = signIn(phone);
        // The profile update returns the user, and the data object is mapped directly onto
        // UserBean.
        JsonObject user = post(token, "/api/personal/updateUserInfo", "userName", name, "gender", "1",
                "avatarUrl", "http://127.0.0.1/avatar.png", "birthday", "19950520").getAsJsonObject("data");
        UserBean bean = new Gson().fromJson(user, UserBean.class);
        // Token and user are saved in UserManager, so activities built afterwards run as this
        // user.
        UserManager.Companion.getInstance().saveToken(token);
        UserManager.Companion.getInstance().saveUser(bean);
        return bean;
    }
}

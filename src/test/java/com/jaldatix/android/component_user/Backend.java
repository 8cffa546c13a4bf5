package com.jaldatix.android.component_user;

import android.app.Activity;
import android.content.Intent;

import com.jaldatix.android.AppStart;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * What the user tests share: the next screen the app starts, and the backend stand-in's own state for what no
 * request can make here (a ban from staff, days that pass), reached in the runner's class loader.
 */
public final class Backend {
    private Backend() {
    }

    /** Runs the looper until the app starts another activity, checks its class and creates it. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = AppStart.followFlow(from);
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The SMS code the backend sent to the phone, once it has. */
    static String code(String phone) throws Exception {
        String[] code = {""};
        com.jaldatix.android.TestApp.waitUntil(() -> {
            try {
                code[0] = com.jaldatix.android.TestApp.smsCode(phone);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return !code[0].isEmpty();
        });
        return code[0];
    }

    /** Sets a field of the backend's user (e.g. banned, cycleStart, diamonds). */
    public static void setUser(long userId, String field, Object value) throws Exception {
        Object model = model();
        synchronized (model) {
            Object user = ((Map<?, ?>) get(model, "users")).get(userId);
            Field f = user.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(user, value);
        }
    }

    /** Adds a phone number to a catalogue list (bannedPhones, restrictedPhones). */
    static void listPhone(String list, String phone) throws Exception {
        Object model = model();
        synchronized (model) {
            Object array = get(get(model, "srv"), "cat").getClass().getMethod("getAsJsonArray", String.class)
                    .invoke(get(get(model, "srv"), "cat"), list);
            Method add = array.getClass().getMethod("add", String.class);
            add.invoke(array, phone);
        }
    }

    /** Sets a number in the catalogue (e.g. matchTimeOut). */
    public static void catalogue(String key, int value) throws Exception {
        Object model = model();
        synchronized (model) {
            Object cat = get(get(model, "srv"), "cat");
            cat.getClass().getMethod("addProperty", String.class, Number.class).invoke(cat, key, value);
        }
    }

    /** A field of the backend's state as text (e.g. reports). */
    public static String model(String field) throws Exception {
        Object model = model();
        synchronized (model) {
            return String.valueOf(get(model, field));
        }
    }

    private static Object model() throws Exception {
        Class<?> runner = ClassLoader.getSystemClassLoader().loadClass("com.jaldatix.android.AppRunner");
        Field server = runner.getDeclaredField("server");
        server.setAccessible(true);
        return get(server.get(null), "m");
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

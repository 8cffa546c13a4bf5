/*
 * Runs the app's start-up from SplashActivity the way a launch would. Each activity that the
 * current one starts is built in turn, until one starts nothing within the wait, and the last
 * activity is reported. followFlow and classOf turn a started Intent into the next activity to
 * build, and show renders an activity's window to a PNG. Other tests reuse all three.
 */
package com.jaldatix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jaldatix.android.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (mvn -B test -Dtest=AppStart): Robolectric creates App from the manifest, the launcher
 * activity starts and the flow runs; it prints which activity shows and saves its screen to
 * target/start-screen.png.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // setup drives create, start and resume, so the splash flow begins.
        Activity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        // Stops when followFlow returns null, i.e. when the shown activity started nothing within
        // about 5 s. A flow that keeps starting activities keeps the loop going.
        while ((next = followFlow(shown)) != null) {
            shown = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        show(shown, "target/start-screen.png");
    }

    /** Prints which activity shows and saves a PNG of its screen. */
    public static void show(Activity shown, String path) throws Exception {
        System.out.println("showing: " + shown.getClass().getName());
        View screen = shown.getWindow().getDecorView();
        // A window that has not been laid out reports a width or height of 0. Math.max keeps the
        // bitmap at least 1x1, because createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    /** Lets the main looper run for up to 5 s of real time, and returns the next activity the app starts. */
    public static Intent followFlow(Activity activity) throws InterruptedException {
        // Runs 50 rounds, each with 100 ms of looper idle and 100 ms of sleep. The looper advances
        // 5 s of simulated time, and background threads get at least 5 s of real time to post
        // their results.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // returned only once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // Works only for explicit intents: getComponent returns null otherwise, and this line
        // throws.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}

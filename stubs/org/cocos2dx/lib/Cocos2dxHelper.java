// Stand-in for the Cocos2d-x engine (org.cocos2dx), whose Java part ships with a Cocos project and drives native
// code: only the members this app calls. No engine runs; the game view stays empty.
// runOnGLThread runs the task on one background thread that stands for the engine's GL thread.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile Activity activity;

    public static void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }

    static void setActivity(Activity current) {
        activity = current;
    }

    static void clearActivity(Activity finished) {
        if (activity == finished) {
            activity = null;
        }
    }

    static Activity getActivity() {
        return activity;
    }
}

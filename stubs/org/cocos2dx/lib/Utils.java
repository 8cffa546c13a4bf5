// Stand-in for the Cocos2d-x engine (org.cocos2dx), whose Java part ships with a Cocos project and drives native
// code: only the members this app calls. No engine runs; the game view stays empty.
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.View;

public class Utils {

    /** Hides the navigation buttons of the game activity (immersive sticky); does nothing without one. */
    public static void hideVirtualButton() {
        final Activity activity = Cocos2dxHelper.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });
    }
}

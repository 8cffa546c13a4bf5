/*
 * Starts the play component's own application and host activity, waits until the game list has
 * rows, then prints every game name it finds and saves the screen through AppStart.show.
 */
package com.jaldatix.android;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldatix.android.component_play.MainActivity;
import com.jaldatix.android.component_play.PlayApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The play host's start command (mvn -B test -Dtest=PlayStart): Robolectric creates PlayApplication, the play
 * component's host screen starts and lists the games; it prints the application, the games and the activity, and
 * saves its screen to target/play-screen.png.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PlayApplication.class)
public class PlayStart {

    @Test
    public void start() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls, because the game rows are added only after start-up work finishes. The null check
        // covers the case where game_ll is not yet in the layout.
        TestApp.waitUntil(() -> host.findViewById(R.id.game_ll) != null && ((ViewGroup) host.findViewById(R.id.game_ll)).getChildCount() > 0);
        ViewGroup rows = host.findViewById(R.id.game_ll);
        StringBuilder games = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row is searched for all three name ids. findViewById returns null for an id the
            // row lacks, and those are skipped.
            for (int id : new int[]{R.id.game_name, R.id.game_name_left, R.id.game_name_right}) {
                TextView name = rows.getChildAt(i).findViewById(id);
                if (name != null) {
                    // A separator goes before every name except the first; three names A, B and C
                    // print as "A, B, C".
                    games.append(games.length() > 0 ? ", " : "").append(name.getText());
                }
            }
        }
        System.out.println("games: " + games);
        AppStart.show(host, "target/play-screen.png");
    }
}

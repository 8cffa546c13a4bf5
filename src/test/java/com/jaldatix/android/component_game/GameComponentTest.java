/*
 * Exercises GameModule's download check and its game launch state against a running HTTP backend,
 * whose base URL comes from the jaldatix.api.url system property. The first test uploads small
 * zips through serve and polls checkGameHasDownload. That check answers false until the unzipped
 * game folder is in place under ccgame-remote-asset. Failed or escaping archives must leave no
 * folder behind. The second test clears CCGameManager's shared bean, then drives start, restart
 * and stopAllDownload, reading CCGameActivity's companion fields and the intents the application
 * records.
 */
package com.jaldatix.android.component_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean;
import com.jaldatix.android.commonlibrary.cc.GameModule;
import com.jaldatix.android.component_game.ccgame.CCGameManager;
import com.jaldatix.android.component_game.ui.ccgame.CCGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** G1 a game is downloaded once and unzipped; G5 the game state, restart and stopping downloads. */
@RunWith(AppRunner.class)
public class GameComponentTest {

    @Test
    public void downloadUnzipsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = new File(app.getFilesDir(), "ccgame-remote-asset");
        // serve stores a one-entry zip under the key and returns its download URL. The entry path
        // becomes the file checked below, relative to the games root.
        String url = serve("g1-good.zip", "g1good/main.js", "cc.game.run();");

        // The first check answers false at once because nothing is unpacked yet; the download it
        // starts is awaited below.
        assertFalse(GameModule.Companion.checkGameHasDownload(app, "g1good", url));
        // asked again while it downloads: no second download, still not there
        assertFalse(GameModule.Companion.checkGameHasDownload(app, "g1good", url));
        // Polls the same check until it reports true, then reads the unzipped main.js back as
        // UTF-8 and compares it with the text that was zipped.
        TestApp.waitUntil(() -> GameModule.Companion.checkGameHasDownload(app, "g1good", url));
        assertEquals("cc.game.run();", new String(Files.readAllBytes(new File(root, "g1good/main.js").toPath()), StandardCharsets.UTF_8));

        // a zip that is not there: the game folder is removed again
        String missing = System.getProperty("jaldatix.api.url") + "/files/g1-none.zip";
        // Nothing is stored under this key, so the download fails and the check must never turn
        // true; only the folder's removal is awaited.
        assertFalse(GameModule.Companion.checkGameHasDownload(app, "g1none", missing));
        TestApp.waitUntil(() -> !new File(root, "g1none").exists());

        // an entry outside the games folder is refused
        String evil = serve("g1-evil.zip", "../g1evil.js", "x");
        // The entry name ../g1evil.js resolves one level above the games root, into the files
        // directory itself. The last assertion checks that nothing was written there.
        assertFalse(GameModule.Companion.checkGameHasDownload(app, "g1evil", evil));
        TestApp.waitUntil(() -> !new File(root, "g1evil").exists());
        assertFalse(new File(app.getFilesDir(), "g1evil.js").exists());
    }

    @Test
    public void gameStateRestartAndStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // CCGameManager is a singleton shared across tests, so its bean is cleared first. With no
        // bean, isGaming is false and the restart below has nothing to relaunch, so no activity is
        // recorded.
        CCGameManager.getInstance().setMatchGameMessageBean(null);
        assertFalse(GameModule.Companion.isGaming());
        assertFalse(GameModule.Companion.isCurrentActivityisGame());
        // nothing to go back to
        GameModule.Companion.restartCCGameActivity(app, GameModule.GAME_FROM_MAIN, -1L);
        assertNull(shadowOf(app).getNextStartedActivity());

        MatchGameMessageBean bean = new MatchGameMessageBean();
        bean.setGameTypeKey(1);
        // Starting a game stores the bean and sets the companion's from and target.
        // GAME_FROM_MESSAGE reads back as the string message, and 42 is echoed as the target.
        GameModule.Companion.startCCGameActivity(app, bean, GameModule.GAME_FROM_MESSAGE, 42L);
        assertEquals(CCGameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("message", CCGameActivity.Companion.getFrom());
        assertEquals(42L, CCGameActivity.Companion.getTarget());
        assertTrue(GameModule.Companion.isGaming());
        // Restart relaunches the same activity with only the source changed, so from now reads
        // main.
        GameModule.Companion.restartCCGameActivity(app, GameModule.GAME_FROM_MAIN, -1L);
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(CCGameActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("main", CCGameActivity.Companion.getFrom());

        // stopping all downloads forgets the one in progress: its folder goes, and a new check starts again
        // (a local socket that never answers keeps the download in progress)
        File dir = new File(app.getFilesDir(), "ccgame-remote-asset/g5slow");
        // Port 0 picks a free port on loopback, with a backlog of 1. Nothing ever reads from the
        // socket, so the request hangs and the download stays in progress for the whole block.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String slow = "http://127.0.0.1:" + silent.getLocalPort() + "/g5slow.zip";
            assertFalse(GameModule.Companion.checkGameHasDownload(app, "g5slow", slow));
            // The game folder exists as soon as the download starts, before any byte arrives.
            assertTrue(dir.exists());
            GameModule.Companion.stopAllDownload();
            assertFalse(dir.exists());
            // Because stopping forgot the pending download, this check starts a fresh one instead
            // of treating it as still running, and the folder is made again.
            assertFalse(GameModule.Companion.checkGameHasDownload(app, "g5slow", slow));
            assertTrue(dir.exists());
            // Stopped once more so that no download is left pending when the socket closes at the
            // end of the block.
            GameModule.Companion.stopAllDownload();
        }
    }

    /** Puts a one-entry zip on the backend stand-in's file store and returns its download URL. */
    private static String serve(String key, String entry, String content) throws Exception {
        // The zip is built in memory. Closing the ZipOutputStream in try-with-resources finishes
        // the archive before its bytes are taken.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        String base = System.getProperty("jaldatix.api.url");
        // A PUT to the base URL plus the key stores the body; the same key is then downloaded
        // under the files path.
        Request put = new Request.Builder().url(base + "/" + key)
                .put(RequestBody.create(MediaType.parse("application/zip"), bytes.toByteArray())).build();
        // The response is closed unread; only the upload on the server matters.
        new OkHttpClient().newCall(put).execute().close();
        return base + "/files/" + key;
    }
}

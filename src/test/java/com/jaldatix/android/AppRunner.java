/*
 * A JUnit runner that wraps Robolectric and, once per JVM, prepares what the app needs before the
 * first test class runs. It lays the ObjectBox native library on disk, starts BackendServer, and
 * sets the system properties the app reads for its API, stats and GME settings. Every test class
 * that uses this runner passes through the constructor. The class-level lock and the null check
 * make the setup run only for the first class.
 */
package com.jaldatix.android;

import com.jaldatix.server.BackendServer;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

/**
 * Robolectric with the backend stand-in: the server starts once, before any app is created, and the
 * settings that the app reads point it there.
 */
public class AppRunner extends RobolectricTestRunner {
    /**
     * Held in a static field, so one server serves every test class in the JVM; nothing here stops
     * it.
     */
    private static BackendServer server;

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (AppRunner.class) {
            if (server == null) {
                // Runs before the server starts, and so before any test can open the store.
                unpackObjectBoxLibrary();
                server = BackendServer.start();
                // The stats URL gets a trailing slash. The API URL has none, because TestApp
                // appends paths that begin with '/'.
                System.setProperty("jaldatix.api.url", server.url());
                System.setProperty("jaldatix.stats.url", server.url() + "/");
                System.setProperty("jaldatix.gme.appid", "1400000001"); // the GME stand-in takes any numeric app id and key
                System.setProperty("jaldatix.gme.key", "stand-in");
            }
        }
    }

    /**
     * ObjectBox unpacks its Linux library into the working directory when a test JVM first opens the store, and
     * unpacks it again while the file differs from the jar's; two test JVMs that start together on a fresh clone
     * would write the file while one of them loads it. Each JVM first lays it in place here, under a lock, with the
     * length and time that ObjectBox checks, so that ObjectBox finds it ready.
     */
    private static void unpackObjectBoxLibrary() throws InitializationError {
        URL library = AppRunner.class.getResource("/native/libobjectbox-jni-linux-x64.so");
        if (library == null) {
            return; // no ObjectBox library for this machine: the store says so when it opens
        }
        // A relative path, so the file lands in the working directory, where ObjectBox looks for
        // it.
        File file = new File("libobjectbox-jni-linux-x64.so");
        // The lock file serializes separate JVMs. The try-with-resources releases the lock and
        // closes the channel even when the copy fails. The target directory must already exist, or
        // open throws.
        try (FileChannel lock = FileChannel.open(Paths.get("target", "objectbox.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
             FileLock ignored = lock.lock()) {
            URLConnection connection = library.openConnection();
            // The file is already in place when both its length and its modification time match
            // the jar entry. A later JVM then returns without rewriting a file that another JVM
            // may be loading.
            if (file.length() == connection.getContentLength() && file.lastModified() == connection.getLastModified()) {
                return;
            }
            // The library is written to a temp file under target and then moved atomically, so a
            // reader sees either the old file or the complete new one, never a partial copy.
            Path part = Files.createTempFile(Paths.get("target"), "objectbox", ".so");
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, part, StandardCopyOption.REPLACE_EXISTING);
            }
            // The modification time is set before the move, so the file appears with the same
            // values that the check above compares.
            part.toFile().setLastModified(connection.getLastModified());
            Files.move(part, file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            // Any I/O failure stops the runner from being built, so the whole test class fails.
            throw new InitializationError(e);
        }
    }
}

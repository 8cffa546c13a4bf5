/*
 * Uploads files of seeded random bytes through the AimyUpload singleton and checks two outcomes. A
 * signed-in upload is served back byte for byte at its URL, and a repeat of the same file returns
 * the same URL with no progress reports. An upload by user 0, with no login, fails. file() writes
 * the bytes to the app's cache directory, and upload() hands them on and blocks until the Result
 * listener holds either a URL or an error.
 */
package com.jaldatix.android.fileupload;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** C7 file upload: the app's config loader, the OSS SDK against the stand-in's store, and the MD5 cache. */
@RunWith(AppRunner.class)
public class AimyUploadTest {

    /** What one upload reported. */
    static final class Result implements IBaseUpLoadListener {
        /**
         * The fields are atomic or volatile because the callbacks set them while the test thread
         * polls them in waitUntil.
         */
        final AtomicReference<String> url = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        final AtomicInteger progress = new AtomicInteger();
        volatile boolean complete;

        @Override
        public void onUpLoadSuccess(String filepath, String url, long fileSize) {
            this.url.set(url);
        }

        @Override
        public void onUpLoadFailed(String filePath, Throwable throwable) {
            // A null throwable is replaced so that error still becomes non-null, which lets
            // upload() stop waiting.
            error.set(throwable == null ? new Exception("failed") : throwable);
        }

        @Override
        public void onProgress(String filePath, int percent) {
            // Only the number of calls is counted, not the percent, because the cache check needs
            // only to know whether any progress was reported.
            progress.incrementAndGet();
        }

        @Override
        public void onComplete() {
            complete = true;
        }
    }

    static File file(String name, int size, long seed) throws Exception {
        byte[] data = new byte[size];
        // The fixed seed gives the same bytes on every run, so the same name and seed always
        // produce an identical file.
        new Random(seed).nextBytes(data);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    static Result upload(long userId, File f, boolean skipCache) throws Exception {
        Result r = new Result();
        AimyUpload.getInstance().uploadFile(userId, f.getPath(), Collections.singletonMap("bucketType", "1"), r, false, skipCache);
        // onComplete is not waited for; the wait ends only when a URL or an error arrives.
        waitUntil(() -> r.url.get() != null || r.error.get() != null);
        return r;
    }

    static byte[] download(String url) throws Exception {
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        }
    }

    @Test
    public void uploadedFileIsServedBackAndTheSecondUploadComesFromTheCache() throws Exception {
        long userId = TestApp.logIn("13900071001", "Uploader").getUserId();
        File f = file("voice.wav", 380_000, 1); // over 100 KB: the SDK's multipart upload
        Result first = upload(userId, f, false);
        assertNull(String.valueOf(first.error.get()), first.error.get());
        assertTrue(first.progress.get() > 0);
        assertArrayEquals(Files.readAllBytes(f.toPath()), download(first.url.get()));

        // The same file is uploaded again, so a matching URL with zero progress calls shows the
        // answer came from the MD5 cache.
        Result second = upload(userId, f, false);
        assertEquals(first.url.get(), second.url.get());
        assertEquals(0, second.progress.get());
    }

    @Test
    public void withoutSignInTheConfigIsRefusedAndTheUploadFails() throws Exception {
        File f = file("anon.aac", 1000, 3);
        // Nothing logs in before this call, and skipCache is true, so the result depends on the
        // config request alone.
        Result r = upload(0, f, true);
        assertNotNull(r.error.get());
        assertNull(r.url.get());
    }
}

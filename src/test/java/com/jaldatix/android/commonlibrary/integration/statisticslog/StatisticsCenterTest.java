/*
 * Integration tests that feed events into StatisticsCenter.putEvent and check where each one ends
 * up: in the ObjectBox cache of StatisticsLogDBBean rows, or on the stats host's stub endpoint.
 * Every test starts from an emptied box and a freshly created StatisticsLogService. It then polls
 * with waitUntil until the box count, or the host text read by statsLogs, reaches the state it
 * expects. Cached events are checked by box count, real-time events by their text showing up on
 * the host, and batch uploads by both at once. One test re-initialises the log library with an
 * upload that always fails, and puts the real config back in a finally block.
 */
package com.jaldatix.android.commonlibrary.integration.statisticslog;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.baselibrary.db.StatisticsLogDBBean;
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent;
import com.jaldatix.android.statisticslog.AimyStatisticsLog;
import com.jaldatix.android.statisticslog.StatisticsLogService;
import com.jaldatix.android.statisticslog.bean.StatisticsLogBean;
import com.jaldatix.android.statisticslog.config.StatisticsConfig;
import com.jaldatix.android.statisticslog.upload.IStatisticsLogUpload;
import com.jaldatix.android.statisticslog.upload.LogUploadCallBack;
import com.jaldatix.android.statisticslog.upload.LogsUploadCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** C9 analytics events and C10 log storage/upload: StatisticsCenter's rules, the ObjectBox cache and the stats host. */
@RunWith(AppRunner.class)
public class StatisticsCenterTest {
    /**
     * Built per test. The failing-upload test destroys and rebuilds it after re-initialising the
     * library, so tearDown must destroy whichever instance is current at the end.
     */
    private ServiceController<StatisticsLogService> service;
    private Box<StatisticsLogDBBean> box;

    @Before
    public void setUp() {
        // Emptied before every test because the assertions count rows exactly, and rows left by
        // earlier tests would throw those counts off.
        box = TestApp.instance(BoxStore.class).boxFor(StatisticsLogDBBean.class);
        box.removeAll();
        // App.onCreate -> StatisticsCenter.init started the service: the system creates it.
        service = Robolectric.buildService(StatisticsLogService.class).create();
    }

    @After
    public void tearDown() {
        // Destroys the service that setUp, or the failing-upload test, created.
        service.destroy();
    }

    /** What the stats host received. */
    static String statsLogs() {
        // Makes a blocking OkHttp GET to the stub at the base URL from the jaldatix.api.url system
        // property and returns the whole body as one string, which callers only search with
        // contains.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("jaldatix.api.url") + "/stub/stats").build()).execute()) {
            return r.body().string();
        } catch (IOException e) {
            // Rethrown unchecked, so statsLogs needs no throws clause and can be called inside the
            // waitUntil lambdas.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void cachedEventsGoOutInOneBatchAndRealTimeEventsAtOnce() throws Exception {
        // Logged in first, since the next test shows that some events are dropped when no user is
        // logged in.
        TestApp.logIn("13900070001", "Stats");
        // An element click is cached. It lands as the single box row, and the host has not seen it
        // yet.
        StatisticsCenter.INSTANCE.putEvent(new StatisticsEvent.ElementClickEvent("首页", "首页", "p9", "btn-cached"));
        waitUntil(() -> box.count() == 1);
        assertFalse(statsLogs().contains("btn-cached"));

        // A user-page event is sent at once. It reaches the host while the earlier click stays as
        // the only cached row.
        StatisticsCenter.INSTANCE.putEvent(new StatisticsEvent.OtherUserPageEvent("首页", "other-realtime"));
        waitUntil(() -> statsLogs().contains("other-realtime"));
        assertEquals(1, box.count());

        // Uploading the cache sends the click and empties the box. On the host, p9 is directly
        // followed by btn-cached.
        StatisticsCenter.INSTANCE.uploadCacheLogs();
        waitUntil(() -> statsLogs().contains("btn-cached") && box.count() == 0);
        assertTrue(statsLogs().contains("p9btn-cached"));
    }

    @Test
    public void rulesDropClicksOnOtherPagesAndStartEventsWithoutLogin() throws Exception {
        // No user is logged in here. Of these three events, the test expects only one row to be
        // kept.
        StatisticsCenter.INSTANCE.putEvent(new StatisticsEvent.StartAppEvent());
        StatisticsCenter.INSTANCE.putEvent(new StatisticsEvent.ElementClickEvent("设置", "设置", "p1", "btn-dropped"));
        // the page list limits element clicks only
        StatisticsCenter.INSTANCE.putEvent(new StatisticsEvent.StartPageEvent("设置", "设置", "p1"));
        // Waits for at least one row and then asserts exactly one, so a second stored row still
        // fails the test. The survivor carries 1-1-1-7 in its data.
        waitUntil(() -> box.count() >= 1);
        assertEquals(1, box.count());
        assertTrue(box.getAll().get(0).getData().contains("1-1-1-7"));

        // After login the same start-app event is kept with eventId 1-1-1-1 and the new user's id.
        // get(1) relies on getAll listing the new row after the earlier one.
        long userId = TestApp.logIn("13900070002", "Stats2").getUserId();
        StatisticsCenter.INSTANCE.putEvent(new StatisticsEvent.StartAppEvent());
        waitUntil(() -> box.count() == 2);
        String start = box.getAll().get(1).getData();
        assertTrue(start, start.contains("\"eventId\":\"1-1-1-1\"") && start.contains("\"userId\":\"" + userId + "\""));
    }

    @Test
    public void aRealTimeLogWhoseUploadFailsIsCachedWithItsFailureCounted() throws Exception {
        TestApp.logIn("13900070004", "Stats4");
        StatisticsConfig real = AimyStatisticsLog.getInstance().getConfig();
        // An upload that fails every single and batch call immediately with an IOException, so the
        // failure path runs without any network.
        IStatisticsLogUpload offline = new IStatisticsLogUpload() {
            @Override
            public void uploadLog(StatisticsLogBean log, LogUploadCallBack callBack) {
                callBack.onFailed(new IOException("offline"), log);
            }

            @Override
            public void uploadLogs(List<StatisticsLogBean> logs, LogsUploadCallBack callBack) {
                callBack.onFailed(new IOException("offline"), logs);
            }

            @Override
            public void cancelAll() {
            }
        };
        // Re-initialises the log library with every setting of the real config except the upload,
        // which becomes the failing one.
        AimyStatisticsLog.getInstance().init(StatisticsConfig.builder().policy(real.getPolicy()).storage(real.getStorage())
                .upload(offline).maxNumOnce(real.getMaxNumOnce()).maxUploadTimes(real.getMaxUploadTimes())
                .randomIntervalTime(real.getMinTime(), real.getMaxTime()).build());
        try {
            // The service is rebuilt after the re-init, and the real-time event is put only after
            // that.
            service.destroy();
            service = Robolectric.buildService(StatisticsLogService.class).create();
            StatisticsCenter.INSTANCE.putEvent(new StatisticsEvent.OtherUserPageEvent("首页", "other-offline"));
            waitUntil(() -> box.count() == 1);
            // The real-time log whose upload failed is kept: it is cached with a failed count of
            // 1.
            assertEquals(1, box.getAll().get(0).getFailedCount());
        } finally {
            // Restores the real config even when an assertion fails, because later tests use the
            // same library instance.
            AimyStatisticsLog.getInstance().init(real);
        }
    }

    @Test
    public void theTwentiethCachedEventSendsTheBatchWithoutWaitingForTheTimer() throws Exception {
        TestApp.logIn("13900070003", "Stats3");
        // Twenty page-start events, each one cached. The test expects the twentieth to send the
        // batch by itself, without a call to uploadCacheLogs.
        for (int i = 1; i <= 20; i++) {
            StatisticsCenter.INSTANCE.putEvent(new StatisticsEvent.StartPageEvent("首页", "首页", "batch-" + i));
        }
        waitUntil(() -> statsLogs().contains("batch-20") && box.count() == 0);
        String logs = statsLogs();
        for (int i = 1; i <= 20; i++) {
            // The escaped quote after the number keeps batch-1 from matching inside batch-10 to
            // batch-19, so each of the twenty is checked on its own.
            assertTrue(logs.contains("batch-" + i + "\\\""));
        }
    }
}

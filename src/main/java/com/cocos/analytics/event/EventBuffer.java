/*
 * Collects analytics events in memory and moves them into EventDatabase for upload. addEvent
 * appends an event's JSON to pendingEvents under dataLock and schedules a DelayedFlushTask. The
 * same single scheduler thread also runs FlushTask every 30 seconds and HeartbeatTask every 60
 * seconds. A flush writes each pending event as a userEvent record and then resets the array, and
 * uploads run one at a time on uploadExecutor, tracked through uploadFuture.
 */
package com.cocos.analytics.event;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.log.AnalyticsLogger;
import com.cocos.analytics.model.AnalyticsEvent;
import com.cocos.analytics.model.HeartbeatEvent;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public final class EventBuffer {
    /**
     * Static, so it is shared by every EventBuffer instance; both addEvent and flushUserEvents
     * hold it while touching pendingEvents.
     */
    private static final Object dataLock = new Object();
    ExecutorService uploadExecutor;
    /**
     * Read and replaced by the flush tasks to decide whether an earlier UploadTask is still
     * running.
     */
    Future uploadFuture;
    private JSONArray pendingEvents;
    private ScheduledExecutorService scheduler;
    boolean heartbeatEnabled;

    public EventBuffer() {
        this.scheduler = null;
        this.uploadFuture = null;
        this.uploadExecutor = null;
        this.pendingEvents = new JSONArray();
        this.heartbeatEnabled = false;
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        // A single-thread scheduled executor runs these periodic tasks and every DelayedFlushTask
        // one after another, never in parallel.
        this.scheduler.scheduleWithFixedDelay(new FlushTask(this), 30L, 30L, TimeUnit.SECONDS);
        this.scheduler.scheduleWithFixedDelay(new HeartbeatTask(this), 60L, 60L, TimeUnit.SECONDS);
        this.uploadExecutor = Executors.newSingleThreadExecutor();
    }

    // Queues a heartbeat event while heartbeats are enabled.
    static void sendHeartbeat(EventBuffer buffer) {
        // heartbeatEnabled starts false, so nothing is queued until enableHeartbeat is called; a
        // missing context also skips the event.
        if (buffer.heartbeatEnabled) {
            AnalyticsLogger.debug("send heartbeat event");
            Context context = CAAgent.sharedInstance().getContext();
            if (context != null) {
                buffer.addEvent(new HeartbeatEvent(context));
            }
        }
    }

    /**
     * Returns null for null input and when UTF-8 encoding throws, and that null is passed on to
     * EventDatabase.insert unchanged.
     */
    private static byte[] toUtf8Bytes(String source) {
        if (source != null) {
            try {
                return source.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Locks on this instance, separate from dataLock; when the database is closed, the record is
     * only logged and dropped.
     */
    private synchronized void addRecordToDatabase(String source, String message) {
        if (EventDatabase.isOpen()) {
            EventDatabase.insert(source, toUtf8Bytes(message));
        } else {
            AnalyticsLogger.error("addRecordToDataBase, database init failed!");
        }
    }

    final void flushUserEvents() {
        if (this.pendingEvents != null) {
            synchronized (dataLock) {
                int i;
                for (i = 0; i < this.pendingEvents.length(); i++) {
                    try {
                        addRecordToDatabase("userEvent", this.pendingEvents.get(i).toString());
                    } catch (JSONException e) {
                        AnalyticsLogger.logException(e);
                    }
                }
                // The array is replaced even if some entries threw JSONException or met a closed
                // database, so those entries are not retried.
                this.pendingEvents = new JSONArray();
            }
        }
    }

    public final void destroy() {
        AnalyticsLogger.debug("destroy...");
        flushUserEvents();
    }

    public final void addEvent(AnalyticsEvent event) {
        if (this.pendingEvents != null) {
            synchronized (dataLock) {
                this.pendingEvents.put(event.toJson());
                // Each added event queues its own flush, so it can reach the database before the
                // next 30-second FlushTask.
                this.scheduler.execute(new DelayedFlushTask(this));
            }
        }
    }

    public final void disableHeartbeat() {
        this.heartbeatEnabled = false;
    }

    public final void enableHeartbeat() {
        this.heartbeatEnabled = true;
    }
}

/*
 * Checks that analytics events added to an EventBuffer stay out of EventDatabase while the buffer
 * holds them, and reach it once destroy flushes them. A second destroy must not store them twice.
 * The event helper builds minimal events whose JSON carries only a name, which is all the buffer
 * serializes.
 */
package com.cocos.analytics.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.analytics.model.AnalyticsEvent;
import com.jaldatix.android.AppRunner;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** C17 Cocos analytics buffer: events wait in the buffer and reach the event database on a flush. */
@RunWith(AppRunner.class)
public class EventBufferTest {

    /**
     * Builds an anonymous event whose only behavior is toJson. A JSONException from put is
     * rethrown as an AssertionError, so the test fails at that point instead of passing a
     * half-built event on.
     */
    static AnalyticsEvent event(String name) {
        return new AnalyticsEvent() {
            @Override
            public JSONObject toJson() {
                try {
                    return new JSONObject().put("name", name);
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    @Test
    public void eventsWaitUntilTheBufferIsFlushedThenReachTheDatabaseOnce() throws Exception {
        EventDatabase.open();
        // Drains records left by earlier tests in the same JVM, so the counts below start from
        // zero.
        EventDatabase.takeAll();
        EventBuffer buffer = new EventBuffer();
        buffer.addEvent(event("game_start"));
        buffer.addEvent(event("game_end"));
        // the agent is not started (no Cocos analytics app key here): the immediate flush does nothing
        Thread.sleep(200);
        assertEquals(0, EventDatabase.getRecordCount());

        // destroy flushes the waiting events. The second call must find nothing left, so the
        // database holds 2 records and not 4.
        buffer.destroy();
        buffer.destroy();
        List<Object[]> records = EventDatabase.takeAll();
        assertEquals(2, records.size());
        // Each record is an Object[] with the event type first and the JSON bytes second. The test
        // expects records in the order the events were added, so index 1 is game_end.
        assertEquals("userEvent", records.get(0)[0]);
        assertTrue(new String((byte[]) records.get(1)[1], StandardCharsets.UTF_8).contains("game_end"));
    }
}

/*
 * Runs one flush-and-upload pass for an EventBuffer, and addEvent queues one for each event. When
 * the agent is initialized, it opens the database if it is closed, moves pending user events into
 * it, and submits an UploadTask if records exist and no earlier upload is still running.
 */
package com.cocos.analytics.event;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.log.AnalyticsLogger;

final class DelayedFlushTask implements Runnable {
    private EventBuffer buffer;

    DelayedFlushTask(EventBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public final void run() {
        AnalyticsLogger.debug("checkAndUploadLog");
        if (CAAgent.isInited()) {
            if (!EventDatabase.isOpen()) {
                EventDatabase.open();
            }
            if (EventDatabase.isOpen()) {
                this.buffer.flushUserEvents();
                // A new upload starts only when uploadFuture is null or done, so at most one
                // UploadTask from this buffer is pending at a time.
                if (EventDatabase.getRecordCount() != 0 && (this.buffer.uploadFuture == null || this.buffer.uploadFuture.isDone())) {
                    this.buffer.uploadFuture = this.buffer.uploadExecutor.submit(new UploadTask(this.buffer));
                    return;
                }
                return;
            }
            AnalyticsLogger.error("checkAndUploadLog, database is not open!");
        }
    }
}

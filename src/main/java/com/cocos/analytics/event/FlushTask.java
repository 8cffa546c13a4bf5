/*
 * Runs the same pass as DelayedFlushTask, but on a fixed 30-second delay set up by the EventBuffer
 * constructor. If the agent is initialized, it opens the database when closed, flushes pending
 * user events, and submits an UploadTask only when records exist and no earlier upload is
 * unfinished.
 */
package com.cocos.analytics.event;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.log.AnalyticsLogger;

final class FlushTask implements Runnable {
    private EventBuffer buffer;

    FlushTask(EventBuffer buffer) {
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

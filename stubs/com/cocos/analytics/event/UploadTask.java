// Stand-in for the Cocos Analytics SDK (com.cocos.analytics), which ships with Cocos projects and is not served:
// only the members this app calls. There is no analytics server, so an upload takes the stored
// records out and logs how many there were.
package com.cocos.analytics.event;

import com.cocos.analytics.log.AnalyticsLogger;

final class UploadTask implements Runnable {
    private final EventBuffer buffer;

    UploadTask(EventBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void run() {
        AnalyticsLogger.debug("upload " + EventDatabase.takeAll().size() + " records (no server, dropped)");
    }
}

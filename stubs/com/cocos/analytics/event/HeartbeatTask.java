// Stand-in for the Cocos Analytics SDK (com.cocos.analytics), which ships with Cocos projects and is not served:
// only the members this app calls.
package com.cocos.analytics.event;

final class HeartbeatTask implements Runnable {
    private final EventBuffer buffer;

    HeartbeatTask(EventBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void run() {
        EventBuffer.sendHeartbeat(buffer);
    }
}

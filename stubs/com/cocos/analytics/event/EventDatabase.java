// Stand-in for the Cocos Analytics SDK (com.cocos.analytics), which ships with Cocos projects and is not served:
// only the members this app calls. The records are kept in memory.
package com.cocos.analytics.event;

import java.util.ArrayList;
import java.util.List;

final class EventDatabase {
    private static List<Object[]> records;

    static synchronized boolean isOpen() {
        return records != null;
    }

    static synchronized void open() {
        if (records == null) {
            records = new ArrayList<>();
        }
    }

    static synchronized void insert(String source, byte[] data) {
        if (records != null) {
            records.add(new Object[]{source, data});
        }
    }

    static synchronized int getRecordCount() {
        return records == null ? 0 : records.size();
    }

    static synchronized List<Object[]> takeAll() {
        List<Object[]> taken = records == null ? new ArrayList<>() : new ArrayList<>(records);
        if (records != null) {
            records.clear();
        }
        return taken;
    }
}

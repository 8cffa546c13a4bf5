// Stand-in for the CC component bus (com.billy.cc), which no registry serves: only the members this app calls.
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

/** The answer of a component: success or an error message, plus named data items. */
public class CCResult {
    private final boolean success;
    private final String errorMessage;
    private final Map<String, Object> data = new HashMap<>();

    private CCResult(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public static CCResult success() {
        return new CCResult(true, null);
    }

    public static CCResult success(String key, Object value) {
        CCResult result = new CCResult(true, null);
        result.data.put(key, value);
        return result;
    }

    /** For calls that reach no component, fail or time out, and for actions a component does not know. */
    public static CCResult error(String message) {
        return new CCResult(false, message);
    }

    /** The item stored under key, or null when there is none (e.g. an error result). */
    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) {
        return (T) data.get(key);
    }

    @Override
    public String toString() {
        return success ? "CCResult{success, data=" + data + "}" : "CCResult{error: " + errorMessage + "}";
    }
}

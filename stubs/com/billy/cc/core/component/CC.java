// Stand-in for the CC component bus (com.billy.cc), which no registry serves: only the members this app calls.
// Components are registered in-process with registerComponent(); a call runs the component's onCall and
// waits for the result it sends with sendCCResult().
package com.billy.cc.core.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CC {
    private static final String TAG = "CC";
    /** How long a call waits for a component that returned true from onCall. */
    private static final long TIMEOUT_MS = 2000;

    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CC> RUNNING = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool();

    private final String componentName;
    private final String actionName;
    private final Context context;
    private final Map<String, Object> params;
    private final String callId;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile CCResult result;

    private CC(Builder builder) {
        componentName = builder.componentName;
        actionName = builder.actionName;
        context = builder.context;
        params = builder.params;
        callId = componentName + ":" + NEXT_ID.incrementAndGet();
    }

    /** Makes a component reachable under its getName(). */
    public static void registerComponent(IComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    /** Hands the result of the call callId back to its caller. Ignored once the call has ended. */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = RUNNING.get(callId);
        if (cc == null) {
            Log.w(TAG, "result for a call that is not running: " + callId);
            return;
        }
        if (cc.result == null) {
            cc.result = result;
        }
        cc.done.countDown();
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    /** The context given to the builder, or the application context when none was given. */
    public Context getContext() {
        return context != null ? context : currentApplication();
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    /** Runs the call on this thread and returns the component's result. */
    public CCResult call() {
        IComponent component = COMPONENTS.get(componentName);
        if (component == null) {
            return CCResult.error("no component registered as " + componentName);
        }
        RUNNING.put(callId, this);
        try {
            boolean later;
            try {
                later = component.onCall(this);
            } catch (RuntimeException e) {
                Log.e(TAG, "component " + componentName + " failed on " + actionName, e);
                return result != null ? result : CCResult.error(String.valueOf(e));
            }
            if (result == null && later) {
                try {
                    done.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (result == null) {
                    return CCResult.error("timeout: " + componentName + "/" + actionName);
                }
            }
            return result != null ? result
                    : CCResult.error(componentName + "/" + actionName + " sent no result");
        } finally {
            RUNNING.remove(callId);
        }
    }

    /** Runs the call on a worker thread and hands the result to callback on the main thread. */
    public String callAsyncCallbackOnMainThread(final IComponentCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        ASYNC.execute(() -> {
            final CCResult r = call();
            if (callback != null) {
                main.post(() -> callback.onResult(CC.this, r));
            }
        });
        return callId;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static class Builder {
        private final String componentName;
        private String actionName;
        private Context context;
        private final Map<String, Object> params = new HashMap<>();

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /** Replaces all parameters with those of map. */
        public Builder setParams(Map<String, Object> map) {
            params.clear();
            if (map != null) {
                params.putAll(map);
            }
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}

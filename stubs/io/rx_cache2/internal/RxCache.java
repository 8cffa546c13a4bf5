// Stand-in for RxCache 2 (io.rx_cache2), which no registry serves: only the members this app calls. It caches
// nothing: a provider method hands back the Observable (or other reactive source) it was given.
package io.rx_cache2.internal;

import java.io.File;
import java.lang.reflect.Proxy;

public final class RxCache {
    private RxCache() {
    }

    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> providers) {
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            default:
                                return "RxCache provider " + providers.getName();
                        }
                    }
                    if (args != null) {
                        for (Object arg : args) {
                            if (arg != null && method.getReturnType().isInstance(arg)) {
                                return arg;
                            }
                        }
                    }
                    return null;
                });
    }

    public static final class Builder {
        /** The directory is not used, as nothing is cached. */
        public RxCache persistence(File cacheDirectory) {
            // RxCache's own persistence also takes a Jolyglot serializer for the cache files; this
            // one takes only the directory, which it ignores.
            return new RxCache();
        }
    }
}

/*
 * Groups permission name strings as compile-time constants under a nested permission class, for
 * code that declares or checks them.
 */
package com.jaldatix.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.jaldatix.android.permission.C2D_MESSAGE";
        public static final String MESSAGE="com.jaldatix.android.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE="com.jaldatix.android.permission.MIPUSH_RECEIVE";
    }
}

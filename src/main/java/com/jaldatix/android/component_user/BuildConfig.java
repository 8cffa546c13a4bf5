package com.jaldatix.android.component_user;

/**
 * Build constants of the user component (the library build would generate this class); the values
 * are those of the app's com.jaldatix.android.BuildConfig.
 */
public final class BuildConfig {
  public static final boolean DEBUG = com.jaldatix.android.BuildConfig.DEBUG;
}

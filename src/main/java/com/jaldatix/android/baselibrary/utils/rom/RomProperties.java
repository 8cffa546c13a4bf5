/*
 * Read-only wrapper over a Properties object: callers can look values up by key but cannot change
 * them through this class.
 */
package com.jaldatix.android.baselibrary.utils.rom;

import java.util.Properties;

/**
 * The system build properties (build.prop) that IChecker.checkBuildProp reads.
 */
public class RomProperties {
    private final Properties properties;

    public RomProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * null when the key is not set.
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}

/*
 * Loads the system build.prop file from the device's root directory into one shared Properties
 * object and exposes read-only queries over it. The file is read once, when the single instance is
 * first requested. Each query method then passes straight through to that in-memory copy.
 */
package com.jaldatix.android.commonlibrary.utils

import android.os.Environment

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Enumeration
import java.util.Properties

class BuildProperties @Throws(IOException::class)
private constructor() {

    private val properties: Properties

    val isEmpty: Boolean
        get() = properties.isEmpty

    init {
        properties = Properties()
        properties.load(
            FileInputStream(
                File(
                    Environment.getRootDirectory(),
                    "build.prop"
                )
            )
        )
    }

    fun containsKey(key: Any): Boolean {
        return properties.containsKey(key)
    }

    fun containsValue(value: Any): Boolean {
        return properties.containsValue(value)
    }

    fun entrySet(): Set<Map.Entry<Any, Any>> {
        return properties.entries
    }

    /**
     * A missing key gives an empty string here instead of null, so callers cannot tell a missing
     * key from an empty value.
     */
    fun getProperty(name: String): String {
        return properties.getProperty(name, "")
    }

    fun getProperty(name: String, defaultValue: String): String {
        return properties.getProperty(name, defaultValue)
    }

    fun keys(): Enumeration<*> {
        return properties.keys()
    }

    fun keySet(): Set<*> {
        return properties.keys
    }

    fun size(): Int {
        return properties.size
    }

    fun values(): Collection<*> {
        return properties.values
    }

    companion object {

        private var ourInstance: BuildProperties? = null

        val instance: BuildProperties
            @Throws(IOException::class)
            get() {
                // If loading throws IOException, ourInstance stays null and the exception reaches
                // the caller. The next access then tries the file again.
                if (ourInstance == null)
                    ourInstance = BuildProperties()
                return ourInstance!!
            }
    }
}

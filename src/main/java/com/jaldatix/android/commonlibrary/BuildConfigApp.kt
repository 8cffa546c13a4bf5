/*
 * Exposes a channel id read from MMKV, defaulting to "10000", plus a fixed debug flag.
 */
package com.jaldatix.android.commonlibrary

import com.tencent.mmkv.MMKV

interface BuildConfigApp {
    companion object{
        val channel: String get() = MMKV.defaultMMKV().decodeString("KEY_CHANNEL_ID", "10000")

        val DEBUG: Boolean = false

    }
}

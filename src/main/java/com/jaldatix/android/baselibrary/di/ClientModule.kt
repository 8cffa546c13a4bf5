package com.jaldatix.android.baselibrary.di

const val KODEIN_MODULE_CLIENT_TAG = "clientModule"

/**
 * Bindings and lookups must use this exact tag, or retrieval finds no match.
 */
const val KODEIN_TAG_FILE_RXCACHE = "rxCacheFile"

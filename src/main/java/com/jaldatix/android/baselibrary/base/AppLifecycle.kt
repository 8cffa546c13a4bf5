/*
 * Declares hooks that receive the application at creation and termination.
 */
package com.jaldatix.android.baselibrary.base

import android.app.Application

interface AppLifecycle {
    fun onCreate(application: Application)
    fun onTerminate(application: Application?)
}

/*
 * Closed set of app-wide commands: start a page, close all activities, or exit.
 */
package com.jaldatix.android.baselibrary.bus

sealed class AppManagerEvent {
    data class StartActivity(val page: Any) : AppManagerEvent()
    object KillAllActivity : AppManagerEvent()
    object ExitApp : AppManagerEvent()
}

/*
 * Opens the splash screen for a push notification, passing the message and a true flag.
 */
package com.jaldatix.android.push

import android.content.Context
import com.jaldatix.android.ui.activity.SplashActivity

class OpenActivityHelper {
  companion object {
    fun openActivityByPushNotification(context: Context, msg: String) {
      SplashActivity.startActivity(context, msg, true)
    }
  }
}

package com.jaldatix.android.push

import android.content.Context

class OpenActivityHelper {
  companion object {
    fun openActivityByPushNotification(context: Context, msg: String) {
    }
  }
}

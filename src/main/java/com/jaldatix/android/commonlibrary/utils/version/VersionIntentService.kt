/*
 * An IntentService that is started through startVersionService, which sends an explicit Intent
 * naming this class; IntentService handles such intents one at a time off the main thread.
 */
package com.jaldatix.android.commonlibrary.utils.version

import android.app.IntentService
import android.content.Context
import android.content.Intent

class VersionIntentService : IntentService("VersionIntentService") {
    companion object {
        fun startVersionService(context: Context) {
            val intent = Intent(context, VersionIntentService::class.java)
            context.startService(intent)
        }
    }

    override fun onHandleIntent(intent: Intent?) {

    }
}

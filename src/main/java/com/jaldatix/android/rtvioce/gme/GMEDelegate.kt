/*
 * Adapts the SDK delegate to a Kotlin lambda: each event runs the base handler first, then passes
 * its type and Intent on unchanged.
 */
package com.jaldatix.android.rtvioce.gme

import android.content.Intent
import com.tencent.TMG.ITMGContext

class GMEDelegate(private val eventCallBack: (type:ITMGContext.ITMG_MAIN_EVENT_TYPE, intent: Intent) -> Unit) : ITMGContext.ITMGDelegate() {
    override fun OnEvent(type: ITMGContext.ITMG_MAIN_EVENT_TYPE, data: Intent) {
        super.OnEvent(type, data)
        eventCallBack.invoke(type, data)
    }
}

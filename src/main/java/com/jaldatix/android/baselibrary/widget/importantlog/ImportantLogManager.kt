/*
 * Global hand-off point for important logs, which go synchronously to whichever processor is set
 * at the moment addLog runs.
 */
package com.jaldatix.android.baselibrary.widget.importantlog

/**
 * 重要日志管理：日志交给应用设置的importantLogProcess，未设置时丢弃
 */
object ImportantLogManager {

    var importantLogProcess: IImportantLogProcess? = null

    fun addLog(message: String, tag: String?) {
        importantLogProcess?.processLog(message, tag)
    }
}

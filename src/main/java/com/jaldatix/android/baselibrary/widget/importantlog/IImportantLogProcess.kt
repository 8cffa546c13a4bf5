/*
 * Callback that receives each important log line; tag may be null.
 */
package com.jaldatix.android.baselibrary.widget.importantlog

/**
 * 重要日志处理（由应用层实现，例如上报）
 */
interface IImportantLogProcess {
    fun processLog(message: String, tag: String?)
}

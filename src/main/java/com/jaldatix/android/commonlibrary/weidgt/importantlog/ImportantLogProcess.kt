/*
 * Routes important log messages by tag: only messages tagged "FileUpload" are reported as
 * file-upload failures through BuglyUtils, and every other tag, including null, is ignored.
 */
package com.jaldatix.android.commonlibrary.weidgt.importantlog

import com.jaldatix.android.baselibrary.widget.importantlog.IImportantLogProcess
import com.jaldatix.android.commonlibrary.utils.BuglyUtils

class ImportantLogProcess : IImportantLogProcess {

    override fun processLog(message: String, tag: String?) {
        when (tag) {
            "FileUpload" -> {
                BuglyUtils.reportFileUploadFail(message)
            }
        }

    }

}

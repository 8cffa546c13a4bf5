/*
 * Contract for a storage backend: start one file's upload, or cancel a task's transfer.
 */
package com.jaldatix.android.fileupload.upload;

import com.jaldatix.android.fileupload.SingleUploadTask;
import com.jaldatix.android.fileupload.UploadTask;

public interface IUpLoadDelegate {

    void upLoadFile(SingleUploadTask uploadTask);
    void cancel(UploadTask task);
}

/*
 * Callback that receives the ResultCrop when a crop operation finishes.
 */
package com.yalantis.cropper;

public interface OnCropFinishListener {
    void cropFinish(ResultCrop resultCrop);
}

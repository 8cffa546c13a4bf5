/*
 * Callback that receives the ResultLoad when a load operation finishes.
 */
package com.yalantis.cropper;

public interface OnLoadFinishListener {
    void loadFinish(ResultLoad resultLoad);
}

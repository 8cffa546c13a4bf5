/*
 * Five constants naming how a requested output size may be applied; no behavior is defined here.
 */
package com.yalantis.cropper;

public enum RequestSizeOptions {
    NONE,
    SAMPLING,
    RESIZE_INSIDE,
    RESIZE_FIT,
    RESIZE_EXACT,
}

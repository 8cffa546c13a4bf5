/*
 * Single no-argument callback, onEnd, with no parameters or result.
 */
package com.jaldatix.android.component_message.utils;

public interface OnFrameAnimationListener {
    void onEnd();
}

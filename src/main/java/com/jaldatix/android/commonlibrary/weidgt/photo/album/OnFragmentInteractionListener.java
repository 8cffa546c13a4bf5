/*
 * Callback contract with a single no-argument click notification.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album;

public interface OnFragmentInteractionListener {
    void onClick();
}

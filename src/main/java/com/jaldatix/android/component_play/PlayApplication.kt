package com.jaldatix.android.component_play

import com.jaldatix.android.commonlibrary.CommApplication

/**
 * Adds nothing; all its setup comes from CommApplication.
 */
class PlayApplication:CommApplication() {






}

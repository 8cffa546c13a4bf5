/*
 * Registers a Kodein module that hands out a LoadingDialog tied to the foreground activity.
 */
package com.jaldatix.android.commonlibrary.ui.di

import com.jaldatix.android.commonlibrary.ui.dialog.LoadingDialog
import com.blankj.utilcode.util.ActivityUtils
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider

const val  KODEIN_MODULE_COMMUI_TAG="commUIModule"
val commUIModule=Kodein.Module(KODEIN_MODULE_COMMUI_TAG) {
    // Because this is a provider, each retrieval builds a fresh dialog and looks up the top
    // activity at that moment.
    bind<LoadingDialog>() with   provider {
        LoadingDialog(ActivityUtils.getTopActivity())
    }
}

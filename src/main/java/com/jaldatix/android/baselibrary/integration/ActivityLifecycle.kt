/*
 * Keeps AppManager's activity records in step with Android lifecycle callbacks: each non-null
 * created activity is added, each destroyed one removed, and a resumed BaseActivity becomes
 * currentActivity.
 */
package com.jaldatix.android.baselibrary.integration

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.jaldatix.android.baselibrary.base.BaseActivity

/**
 * AndroidLifecycle监听
 */
class ActivityLifecycle(private val appManager: AppManager) : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity?) {
        if (appManager.currentActivity == activity) {
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        activity?.let {
            // Only a BaseActivity becomes current, so resuming any other Activity leaves the
            // previous currentActivity in place.
            if (activity is BaseActivity) {
                appManager.currentActivity = activity
            }
        }
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
        activity?.let {
            // Removal covers every destroyed activity, not just BaseActivity, which matches the
            // unconditional add in onActivityCreated.
            appManager.removeActivity(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, savedInstanceState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        activity?.let {
            appManager.addActivity(it)
        }
    }
}

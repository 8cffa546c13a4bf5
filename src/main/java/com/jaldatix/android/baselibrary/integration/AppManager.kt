/*
 * Keeps a registry of live activities, updated from lifecycle callbacks, plus the current one.
 * This lets code without an activity reference find screens or finish them by class. List access
 * is guarded by the list's own monitor.
 */
package com.jaldatix.android.baselibrary.integration

import android.app.Activity
import android.app.Application

/**
 * 管理所有Activity：ActivityLifecycle在创建时加入、销毁时移除
 */
class AppManager(private val application: Application) {

    /**
     * Activities in creation order, oldest first.
     */
    val activityList: MutableList<Activity> = ArrayList()

    /**
     * The last resumed BaseActivity; null before any resume and after it is removed.
     */
    var currentActivity: Activity? = null

    fun addActivity(activity: Activity) {
        synchronized(activityList) {
            // Adding the same activity twice keeps one entry.
            if (!activityList.contains(activity)) {
                activityList.add(activity)
            }
        }
    }

    fun removeActivity(activity: Activity) {
        synchronized(activityList) {
            activityList.remove(activity)
        }
        // Clearing only a matching current activity leaves a newer current one in place when an
        // older screen is destroyed.
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    /**
     * Finishes every activity of the given class.
     */
    fun killActivity(activityClass: Class<*>) {
        synchronized(activityList) {
            // Matching is on the exact runtime class, so subclasses are not finished. filter
            // copies the matches first, so list changes made while finishing cannot break the
            // loop.
            activityList.filter { it.javaClass == activityClass }.forEach { it.finish() }
        }
    }

    /**
     * Finishes every activity except those of the given class.
     */
    fun killAllWithout(activityClass: Class<*>) {
        synchronized(activityList) {
            activityList.filter { it.javaClass != activityClass }.forEach { it.finish() }
        }
    }
}

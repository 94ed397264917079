/*
 * Keeps added activities in a list until exit finishes them in the order they were added and
 * empties it; nothing here removes a single entry.
 */
package com.gartadex.camerascan.utils

import android.app.Activity

/** The screens that exit() closes together. */
object ActivityManager {
    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun exit() {
        activities.forEach { it.finish() }
        activities.clear()
    }
}

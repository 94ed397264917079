/*
 * Permission helper: a Request stores its callback as the single pending one and asks through the
 * activity that BaseActivity.onResume last set. BaseActivity forwards the system's answer to
 * onResult, which clears the pending callback and calls onGranted or onDenied once.
 */
package com.gartadex.camerascan.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.gartadex.camerascan.App

/** Checks permissions, and asks the system for them through the screen in front. */
object PermissionUtils {
    private const val REQUEST_CODE = 0x5e1
    var activity: Activity? = null
    /**
     * Only one request is tracked: starting another before an answer arrives replaces this
     * callback, so the earlier caller never hears back.
     */
    private var pending: SimpleCallback? = null

    fun isGranted(vararg permissions: String) = permissions.all {
        ContextCompat.checkSelfPermission(App.instance, it) == PackageManager.PERMISSION_GRANTED
    }

    fun permission(vararg permissions: String) = Request(permissions)

    fun onResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val callback = pending ?: return
        pending = null
        // Empty results, which the system gives when the prompt is interrupted, count as denied.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback.onGranted()
        } else {
            callback.onDenied()
        }
    }

    class Request(private val permissions: Array<out String>) {
        private var callback: SimpleCallback? = null

        fun callback(callback: SimpleCallback): Request {
            this.callback = callback
            return this
        }

        fun request() {
            pending = callback
            // activity must have been set, or !! throws. A Request built without a callback leaves
            // pending null, so its answer is dropped.
            ActivityCompat.requestPermissions(activity!!, permissions, REQUEST_CODE)
        }
    }

    interface SimpleCallback {
        fun onGranted()
        fun onDenied()
    }
}

// Stand-in for the LogUtils logging library (not served by any registry here): logs through
// android.util.Log.
package com.apkfuns.logutils

import android.util.Log

object LogUtils {
    fun e(message: Any?) {
        Log.e("LogUtils", message.toString())
    }
}

/*
 * Shows a short toast; it must run on a thread with a Looper, and Api's callbacks reach it on the
 * main one.
 */
package com.gartadex.lib_base.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    fun showShort(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}

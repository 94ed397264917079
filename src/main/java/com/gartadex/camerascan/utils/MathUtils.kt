/*
 * Reads the device's ANDROID_ID, giving an empty string when the setting is missing; Api sends
 * this value as blueId.
 */
package com.gartadex.camerascan.utils

import android.content.Context
import android.provider.Settings

object MathUtils {
    /** This device's id. */
    fun getBlueId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}

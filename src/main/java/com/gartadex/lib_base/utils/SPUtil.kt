package com.gartadex.lib_base.utils

import android.content.Context

/** One value under one key in one named preferences file. */
object SPUtil {
    fun getString(context: Context, name: String, key: String): String? =
        context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null)

    fun save(context: Context, name: String, key: String, value: String?) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}

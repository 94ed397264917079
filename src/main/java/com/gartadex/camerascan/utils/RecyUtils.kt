/*
 * Gives a RecyclerView a vertical, non-reversed LinearLayoutManager, so rows run from the first
 * item at the top.
 */
package com.gartadex.camerascan.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object RecyUtils {
    fun setRyLayoutManagerVer(recyclerView: RecyclerView, context: Context) {
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }
}

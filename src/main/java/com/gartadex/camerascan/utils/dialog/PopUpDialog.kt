/*
 * Builds untitled dialogs from a layout; callers must still call show.
 */
package com.gartadex.camerascan.utils.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window

/** Dialogs of a layout at a gravity, as wide as the screen (btmMatchLog) or as their content. */
object PopUpDialog {
    fun btmMatchLog(context: Context, layoutId: Int, gravity: Int) =
        create(context, layoutId, gravity, ViewGroup.LayoutParams.MATCH_PARENT)

    fun btmWrapLog(context: Context, layoutId: Int, gravity: Int) =
        create(context, layoutId, gravity, ViewGroup.LayoutParams.WRAP_CONTENT)

    private fun create(context: Context, layoutId: Int, gravity: Int, width: Int): Dialog {
        val dialog = Dialog(context)
        // The title feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layoutId)
        dialog.window!!.setGravity(gravity)
        // The height always wraps the content; only the width differs between the two builders.
        dialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }
}

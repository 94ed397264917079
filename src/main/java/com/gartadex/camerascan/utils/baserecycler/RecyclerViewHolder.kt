/*
 * Row holder whose setText looks the view up on every call; the id must name a TextView in the
 * row.
 */
package com.gartadex.camerascan.utils.baserecycler

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun setText(viewId: Int, text: String?) {
        itemView.findViewById<TextView>(viewId).text = text
    }
}

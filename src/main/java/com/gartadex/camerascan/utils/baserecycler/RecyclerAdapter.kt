/*
 * Generic adapter: onCreateViewHolder inflates the layout that getLayoutIdType gives for the view
 * type. onBindViewHolder sets the row click and calls bindData with the list item at that
 * position.
 */
package com.gartadex.camerascan.utils.baserecycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** An adapter over a list: one row layout per view type, bound by bindData, rows clickable. */
abstract class RecyclerAdapter<T>(private val list: List<T>) : RecyclerView.Adapter<RecyclerViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null

    abstract fun bindData(holder: RecyclerViewHolder?, item: T?, position: Int)
    abstract fun getLayoutIdType(viewType: Int): Int

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RecyclerViewHolder(
        LayoutInflater.from(parent.context).inflate(getLayoutIdType(viewType), parent, false)
    )

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        // The click reads the listener and adapterPosition when it happens. A later
        // setOnItemClickListener therefore still applies, moved rows report their current place,
        // and a removed row can report NO_POSITION.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(it, holder.adapterPosition)
        }
        bindData(holder, list[position], position)
    }

    /**
     * The list is held as given; changes to it show only after a notify call.
     */
    override fun getItemCount() = list.size

    interface OnItemClickListener {
        fun onItemClick(itemView: View?, pos: Int)
    }
}

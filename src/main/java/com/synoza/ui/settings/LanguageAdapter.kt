/*
 * Shows a list of languages, each row fixed to itemWidth, with a flag and a name. Selection is
 * stored in the items, so a new choice is shown by submitting a new list.
 */
package com.synoza.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.Language
import com.synoza.R

/** The languages to choose from, each [itemWidth] wide, with the chosen one marked. */
class LanguageAdapter(
    private var items: List<Item>,
    private val itemWidth: Int,
    private val onClick: (Item) -> Unit,
) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    /**
     * The caller builds a new list with the chosen language marked; the adapter keeps no selection
     * of its own.
     */
    data class Item(val language: Language, val selected: Boolean)

    fun submitItems(list: List<Item>) {
        items = list
        /**
         * Redraws every row, since the lists are not diffed.
         */
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false)
        // Overrides the layout's width with itemWidth, in pixels.
        view.layoutParams.width = itemWidth
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.imageFlag.setImageResource(item.language.flagRes)
        holder.textName.setText(item.language.nameRes)
        holder.itemView.isSelected = item.selected
        // The listener captures the item bound now and is replaced on each bind, so a recycled row
        // reports its current item.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageFlag: ImageView = view.findViewById(R.id.imageFlag)
        val textName: TextView = view.findViewById(R.id.textName)
    }
}

/*
 * Lists log files by name and formatted size. Each row has view, share and delete buttons that
 * pass the row's item and a LogAction to onClick. New lists go through submitList, which diffs
 * rows by name and then by content.
 */
package com.synoza.ui.logs

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import com.synoza.R
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase

/** A log file: its name and size in bytes. */
data class LogItem(val name: String, val size: Long)

/** The log files, each with buttons to view, share and delete it. */
class LogsAdapter(
    items: List<LogItem>,
    private val onClick: (LogItem, LogAction) -> Unit
) : BaseListAdapter<LogItem>(items) {

    /**
     * Wraps submitList, passing onDone as its completion callback.
     */
    fun updateItems(list: List<LogItem>, scope: CoroutineScope, onDone: () -> Unit) = submitList(list, scope) { onDone() }

    /**
     * Rows are matched by file name alone, so two entries with one name are treated as the same
     * row.
     */
    override fun areItemsTheSame(old: LogItem, new: LogItem) = old.name == new.name

    /**
     * Data class equality: a file with the same name but a new size is rebound.
     */
    override fun areContentsTheSame(old: LogItem, new: LogItem) = old == new

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_log, parent, false))

    inner class ViewHolder(view: View) : ViewHolderBase<LogItem>(view) {
        private val textName: TextView = view.findViewById(R.id.textName)
        private val textSize: TextView = view.findViewById(R.id.textSize)

        init {
            // Listeners are set once per holder and read the position at click time, so a recycled
            // holder reports the item it shows now.
            mapOf(R.id.buttonView to LogAction.VIEW, R.id.buttonShare to LogAction.SEND, R.id.buttonDelete to LogAction.DELETE)
                .forEach { (id, action) -> view.findViewById<View>(id).setOnClickListener { onClick(getItem(bindingAdapterPosition), action) } }
        }

        override fun bind(item: LogItem, payload: ListPayload<*>?) {
            textName.text = item.name
            // Formats the byte count with short units for the current locale, so 1536 bytes shows
            // as about 1.5 kB.
            textSize.text = Formatter.formatShortFileSize(itemView.context, item.size)
        }
    }
}

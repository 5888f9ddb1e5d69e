/*
 * Shows filter choices as a list of text labels and reports a tapped choice through
 * onFilterSelected. onCreateViewHolder inflates each row, builds its binding by hand and attaches
 * one click listener made from this adapter and the holder. bind then fills the label with the
 * item's name and its text size in pixels. Items count as both the same and unchanged only when
 * all their fields are equal.
 */
package app.dictionary

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.ItemLabelBinding
import com.synoza.R
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase

class FilterItemAdapter(
    val onFilterSelected: (FilterItem) -> Unit
) : BaseListAdapter<FilterItem>(
    emptyList()
) {

    class FilterItemViewHolder(
        val binding: ItemLabelBinding
    ) : ViewHolderBase<FilterItem>(binding.root) {

        override fun bind(item: FilterItem, payload: ListPayload<*>?) {
            binding.label.text = item.name
            // The unit is pixels because FilterItem keeps textSize in pixels; the default scaled
            // unit would enlarge it a second time.
            binding.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize)
        }
    }

    /**
     * FilterItem is a data class, so == compares name, value and text size.
     */
    override fun areItemsTheSame(
        old: FilterItem,
        new: FilterItem
    ): Boolean = old == new

    override fun areContentsTheSame(
        old: FilterItem,
        new: FilterItem
    ): Boolean = old == new

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_word_list_filter, parent, false)
        // A row layout without textView fails here, with the resource name in the message.
        val textView = ViewBindings.findChildViewById<TextView>(view, R.id.textView)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.textView)
            )
        val binding = ItemLabelBinding(
            view as FrameLayout,
            textView,
            1
        )
        return FilterItemViewHolder(binding).apply {
            itemView.setOnClickListener(FilterClickListener(this@FilterItemAdapter, this))
        }
    }
}

/*
 * Feeds a list of decks into a RecyclerView and reports taps on a row through the onDeckClick
 * callback. onCreateViewHolder inflates each row and looks up its child views by hand to build the
 * binding. It also attaches a click listener that reads the deck at the holder's position when the
 * tap happens. The holder styles each row from the deck's selected and unlocked flags. Diffing
 * matches rows by id and rebinds a row whenever the two decks are not fully equal.
 */
package app.learn

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase
import app.binding.ItemLearnDeckBinding
import app.util.ViewBinder
import app.extensions.setFontResource
import app.util.getColorCompat
import com.synoza.R
import com.synoza.models.branchesTree.DeckList

internal class DeckListAdapter(
    private val onDeckClick: (DeckList) -> Unit
) : BaseListAdapter<DeckList>(emptyList()) {

    class DeckListViewHolder(
        val binding: ItemLearnDeckBinding
    ) : ViewHolderBase<Any>(binding.root) {
        /**
         * Both colours are resolved once per holder, so each bind only applies one of them.
         */
        private val normalTextColor: Int = binding.root.context.getColorCompat(R.color.learn_deck_item_text_normal)
        private val disabledTextColor: Int = binding.root.context.getColorCompat(R.color.learn_deck_item_text_disabled)

        override fun bind(data: Any, payload: ListPayload<*>?) {
            val item = data as DeckList
            // When the holder has no bound adapter, the underline keeps whatever visibility it had
            // before.
            bindingAdapter?.let { adapter ->
                val itemCount = adapter.itemCount
                // Underline only separates a deck from the one before it
                binding.viewUnderline.isVisible = bindingAdapterPosition > 0 && itemCount > 1
            }

            binding.viewSelected.isVisible = item.isSelected
            binding.textName.text = item.name

            // Both branches set a font, so a recycled row never keeps the previous deck's selected
            // styling.
            if (item.isSelected) {
                binding.textName.setFontResource(R.font.montserrat_bold)
            } else {
                binding.textName.setFontResource(R.font.montserrat_regular)
            }

            // For example, isUnlocked false shows the lock icon and dims the name with
            // disabledTextColor; each branch sets both values for the same reason recycling needs.
            if (item.isUnlocked) {
                binding.imageLock.isVisible = false
                binding.textName.setTextColor(normalTextColor)
            } else {
                binding.imageLock.isVisible = true
                binding.textName.setTextColor(disabledTextColor)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_learn_deck, parent, false)
        // missingId is advanced before each lookup, so a failure in the chain imageLock, textName,
        // viewSelected, viewUnderline reports the first view that was not found.
        var missingId = R.id.imageLock
        val imageLock = ViewBinder.findChildViewById(view, R.id.imageLock) as ImageView?
        if (imageLock != null) {
            missingId = R.id.textName
            val textName = ViewBinder.findChildViewById(view, R.id.textName) as TextView?
            if (textName != null) {
                missingId = R.id.viewSelected
                val viewSelected = ViewBinder.findChildViewById(view, R.id.viewSelected)
                if (viewSelected != null) {
                    missingId = R.id.viewUnderline
                    val viewUnderline = ViewBinder.findChildViewById(view, R.id.viewUnderline)
                    if (viewUnderline != null) {
                        val binding = ItemLearnDeckBinding(view as FrameLayout, imageLock, textName, viewSelected, viewUnderline)
                        val holder = DeckListViewHolder(binding)
                        // The position is read at click time rather than at creation, so after a
                        // diff moves rows the callback still receives the deck now shown in this
                        // row.
                        binding.root.setOnClickListener {
                            onDeckClick(getItem(holder.bindingAdapterPosition))
                        }
                        return holder
                    }
                }
            }
        }
        // This is reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun areContentsTheSame(oldItem: DeckList, newItem: DeckList): Boolean {
        // Full equality means a change to any field, such as the name, selection or lock state,
        // causes a rebind.
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: DeckList, newItem: DeckList): Boolean {
        // Decks with the same id count as the same row, so toggling selection is treated as an
        // update of that row rather than a removal and an insertion.
        return oldItem.id == newItem.id
    }
}

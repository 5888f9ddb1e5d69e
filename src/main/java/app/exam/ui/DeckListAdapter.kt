/*
 * Shows decks as cards with a progress circle, diffing lists by deck id and animating only percent
 * changes. onCreateViewHolder builds each holder once with a disabled circle and a click listener.
 * The diff callbacks decide which rows rebind, and getChangePayload marks a percent change.
 * DeckViewHolder.bind then sets progress directly or animates it from the old value. Finally it
 * picks slate or highlight colours from availability and the mutable useHighlight flag.
 */
package app.exam.ui

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.extensions.animateProgress
import app.extensions.updateProgress
import app.util.getColorCompat
import com.synoza.R
import com.synoza.databinding.ItemDeckBinding
import com.synoza.models.branchesTree.DeckList
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase

class DeckListAdapter(
    context: Context,
    val onDeckClick: (DeckList) -> Unit,
    var useHighlight: Boolean
) : BaseListAdapter<DeckList>(emptyList()) {

    /**
     * Lazy, so colours are only resolved from the captured context when a row is first styled.
     */
    private val primaryTextColor by lazy { context.getColorCompat(R.color.colorTextPrimary) }
    private val slateColor by lazy { Color.parseColor("#7A8B97") }
    private val circleBackgroundColor by lazy { Color.parseColor("#33DCDCDC") }
    private val pointerColor by lazy { Color.parseColor("#DCDCDC") }

    enum class DeckChangeType {
        PERCENT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemDeckBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DeckViewHolder(binding)
            .also { holder ->
                binding.circle.apply {
                    // Disabled once at creation; bind never re-enables it.
                    isEnabled = false
                }
                // One listener per holder; it resolves the deck on each click, so rebinding needs
                // no new listener.
                binding.layoutCard.setOnClickListener(DeckClickListener(this, holder))
            }
    }

    /**
     * A false result rebinds the row; differences in fields not compared here leave the row as it
     * is.
     */
    override fun areContentsTheSame(oldItem: DeckList, newItem: DeckList): Boolean {
        return oldItem.name == newItem.name &&
                oldItem.isAvailable == newItem.isAvailable &&
                oldItem.state == newItem.state &&
                oldItem.percent == newItem.percent
    }

    override fun areItemsTheSame(oldItem: DeckList, newItem: DeckList): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Example: percent 40 to 65 gives [PERCENT]; a name-only change gives an empty list.
     */
    override fun getChangePayload(oldItem: DeckList, newItem: DeckList): List<DeckChangeType> {
        return buildList {
            if (oldItem.percent != newItem.percent) add(DeckChangeType.PERCENT)
        }
    }

    inner class DeckViewHolder(
        private val binding: ItemDeckBinding,
    ) : ViewHolderBase<DeckList>(binding.root) {

        /**
         * Kept so the next bind can stop an animation still running from an earlier deck.
         */
        private var progressAnimator: Animator? = null
        /**
         * Read from the layout when the holder is created, before any slate styling overwrites
         * them, so the available branch can restore them.
         */
        private val highlightCircleColor = binding.circle.circleColor
        private val highlightPointerColor = binding.circle.pointerColor

        override fun bind(item: DeckList, payload: ListPayload<*>?) {
            // Without this, an old animation could keep writing its values into the circle after
            // the holder shows another deck.
            progressAnimator?.cancel()
            binding.debugImageCheck.visibility = View.GONE
            binding.textName.text = item.name
            if (payload == null) {
                // A full bind has no old value, so progress jumps straight to the new percent.
                binding.circle.updateProgress(binding.textProgress, item.percent, item.exam)
            } else if (payload.changes.contains(DeckChangeType.PERCENT)) {
                (payload.oldItem as DeckList)
                    .also { oldItem ->
                        binding.circle.updateProgress(
                            binding.textProgress,
                            oldItem.percent,
                            item.exam
                        )
                        // The circle first shows the old percent, then animates, e.g. from 40 to
                        // 65. A payload without PERCENT leaves progress untouched.
                        progressAnimator = binding.circle.animateProgress(
                            from = oldItem.percent,
                            to = item.percent
                        )
                    }
            }
            // Slate styling also recolours the circle and pointer; the available branch restores
            // them, and updateProgress has set the progress colour.
            if (!item.isAvailable || !useHighlight) {
                // Slate applies whenever the deck is unavailable or highlighting is off, even for
                // an available deck.
                binding.textProgress.setTextColor(slateColor)
                binding.textName.setTextColor(slateColor)
                binding.circle.circleColor = circleBackgroundColor
                binding.circle.setCircleProgressColor(circleBackgroundColor)
                binding.circle.pointerColor = pointerColor
            } else if (item.isAvailable) {
                binding.textProgress.setTextColor(primaryTextColor)
                binding.textName.setTextColor(primaryTextColor)
                binding.circle.circleColor = highlightCircleColor
                binding.circle.pointerColor = highlightPointerColor
            }
        }
    }
}

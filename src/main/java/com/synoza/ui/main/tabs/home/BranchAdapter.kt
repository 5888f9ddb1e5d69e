/*
 * Shows branch rows in a RecyclerView with a coloured level badge, a lock icon or progress bar,
 * and a percent value, and passes tapped branches to onBranchClick. Rows match by id, and any
 * listed content field change rebinds the row. A percent change also adds a PERCENT payload, so
 * the holder animates from the old item's percent instead of setting the new value at once.
 */
package com.synoza.ui.main.tabs.home

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase
import com.google.android.material.progressindicator.LinearProgressIndicator
import app.binding.ItemBranchHomeBinding
import com.synoza.models.branchesTree.Branch
import app.extensions.parseColorOrDefault
import kotlin.math.roundToInt

class BranchAdapter(
    val onBranchClick: (Branch) -> Unit,
    var progressEnabled: Boolean
) : BaseListAdapter<Branch>(emptyList()) {
    enum class ChangeKind { PERCENT }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BranchViewHolder(
            ItemBranchHomeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        ).also { holder ->
            holder.itemView.setOnClickListener {
                // The position is read at click time because it can be NO_POSITION while the row
                // is being removed, and indexing items with it would fail.
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onBranchClick(items[position])
            }
        }
    }

    override fun areContentsTheSame(old: Branch, new: Branch): Boolean {
        // The id is left out because areItemsTheSame already compares it.
        return old.name == new.name && old.description == new.description && old.levelName == new.levelName && old.level == new.level && old.isUnlocked == new.isUnlocked && old.levelColor == new.levelColor && old.score == new.score && old.order == new.order && old.percent == new.percent
    }

    override fun areItemsTheSame(old: Branch, new: Branch): Boolean {
        return old.id == new.id
    }

    override fun getChangePayload(old: Branch, new: Branch): List<Any> {
        val list = ArrayList<Any>()
        // Only percent gets a payload entry; other changes give an empty list here.
        if (old.percent != new.percent) list.add(ChangeKind.PERCENT)
        return list
    }

    inner class BranchViewHolder(
        val binding: ItemBranchHomeBinding
    ) : ViewHolderBase<Branch>(binding.root) {
        /**
         * Held so the next bind can cancel a running animation, otherwise an old animator could
         * keep writing stale values over the new ones.
         */
        var percentAnimator: Animator? = null

        override fun bind(item: Branch, payload: ListPayload<*>?) {
            percentAnimator?.cancel()
            (binding.textLevelName.background as GradientDrawable).setColor(parseColorOrDefault(item.levelColor))
            binding.textName.text = item.name
            binding.textLevelName.text = item.levelName
            binding.debugImageCheck.visibility = View.GONE
            // With progressEnabled false even unlocked rows show the lock and hide the progress
            // bar.
            if (item.isUnlocked && progressEnabled) {
                if (item.isUnlocked) {
                    binding.layoutProgress.visibility = View.VISIBLE
                    binding.imageLock.visibility = View.GONE
                }
            } else {
                binding.layoutProgress.visibility = View.INVISIBLE
                binding.imageLock.visibility = View.VISIBLE
            }
            // Reassigning the params makes the layout apply the new bias: unlocked rows put
            // progress at 0.8, locked rows at the bottom.
            binding.layoutProgress.layoutParams = binding.layoutProgress.layoutParams.also {
                it as ConstraintLayout.LayoutParams
                it.verticalBias = if (item.isUnlocked) 0.8F else 1.0F
            }
            // With no payload the percent is set directly, without animation.
            if (payload == null) updatePercent(
                binding.indicatorPercent,
                binding.textPercent,
                item.percent
            )
            else if (payload.changes.contains(ChangeKind.PERCENT)) {
                // Animate from the previous percent to the new one
                percentAnimator = ValueAnimator.ofFloat((payload.oldItem as Branch).percent, item.percent).also {
                    it.addUpdateListener { animation ->
                        updatePercent(binding.indicatorPercent, binding.textPercent, animation.animatedValue as Float)
                    }
                    it.interpolator = FastOutSlowInInterpolator()
                    // For example, going from 20 to 65 makes the text count up through the rounded
                    // values over one second, fast at first and slow at the end.
                    it.duration = 1000L
                    it.start()
                }
            }
        }

        fun updatePercent(indicator: LinearProgressIndicator, percentView: TextView, percent: Float) {
            // The value is rounded, so 42.5 shows as 43%.
            percentView.text = "${percent.roundToInt()}%"
            indicator.progress = percent.roundToInt()
        }
    }
}

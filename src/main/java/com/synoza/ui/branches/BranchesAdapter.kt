/*
 * Binds Branch items into fixed-width cards that show the name, a colored level label, and either
 * a percentage progress bar or a lock icon. Items count as the same by id and as unchanged only
 * when nine displayed fields match. getChangePayload flags a percent change, so a rebind can
 * animate the bar instead of jumping. Each view holder keeps its running animator and cancels it
 * at the start of every bind, so a recycled card does not keep animating an earlier value. Clicks
 * go to BranchClickListener, which gets both the holder and this adapter.
 */
package com.synoza.ui.branches

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.synoza.models.branchesTree.Branch
import app.binding.ItemBranchHomeBinding as ItemBranchBinding
import app.extensions.parseColorOrDefault
import interpolators.ProgressInterpolator
import listeners.BranchAnimatorListener
import listeners.BranchClickListener
import kotlin.math.roundToInt
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase

class BranchesAdapter(
    val onItemClick: (item: Branch, position: Int) -> Unit,
    var showProgress: Boolean
) : BaseListAdapter<Branch>(emptyList()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BranchViewHolder {

        val binding = ItemBranchBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        // размер item'а будет в коеф раз меньше чем parent
        val width = parent.measuredWidth / 3.5f
        val layoutParams = binding.root.layoutParams
        layoutParams.width = width.roundToInt()
        // The changed params are assigned back so the root view takes the new width.
        binding.root.layoutParams = layoutParams

        return BranchViewHolder(binding).also { viewHolder ->
            viewHolder.itemView.setOnClickListener(
                BranchClickListener(viewHolder, this)
            )
        }
    }

    override fun areItemsTheSame(oldItem: Branch, newItem: Branch) = oldItem.id == newItem.id

    /**
     * Compares nine displayed fields but not id, and any difference makes the item count as
     * changed.
     */
    override fun areContentsTheSame(oldItem: Branch, newItem: Branch) =
        oldItem.run {
            oldItem.name == newItem.name &&
                    oldItem.description == newItem.description &&
                    oldItem.levelName == newItem.levelName &&
                    oldItem.level == newItem.level &&
                    oldItem.isUnlocked == newItem.isUnlocked &&
                    oldItem.color == newItem.color &&
                    oldItem.isHidden == newItem.isHidden &&
                    oldItem.order == newItem.order &&
                    oldItem.percent == newItem.percent
        }

    /**
     * Returns an empty list when only other fields differ, and a list holding PERCENT when the
     * percentage differs; bind reads this list to decide whether to animate.
     */
    override fun getChangePayload(oldItem: Branch, newItem: Branch): List<BranchChange> {
        val payloads = mutableListOf<BranchChange>()
        if (!(oldItem.percent == newItem.percent)) payloads.add(BranchChange.PERCENT)
        return payloads
    }

    enum class BranchChange { PERCENT }

    inner class BranchViewHolder(
        private val binding: ItemBranchBinding
    ) : ViewHolderBase<Branch>(binding.root) {

        /**
         * Holds the percent animation started by the last bind, so the next bind can cancel it
         * before changing the views.
         */
        private var animator: Animator? = null

        override fun bind(item: Branch, payload: ListPayload<*>?) {
            animator?.cancel()
            // colorize text level
            (binding.textLevelName.background as GradientDrawable).setColor(
                parseColorOrDefault(item.color)
            )
            binding.textName.text = item.name
            binding.textLevelName.text = item.levelName

            // check image branches ids
            binding.debugImageCheck.visibility = View.GONE

            // Progress shows only for unlocked branches while showProgress is on. Otherwise the
            // layout goes INVISIBLE, which keeps its space, and the lock icon appears.
            val isUnlocked = item.isUnlocked
            //progress
            if (isUnlocked && showProgress) {
                if (isUnlocked) {
                    binding.layoutProgress.visibility = View.VISIBLE
                    binding.imageLock.visibility = View.GONE
                }

            } else {
                binding.layoutProgress.visibility = View.INVISIBLE
                binding.imageLock.visibility = View.VISIBLE
            }


            val layoutParamsProgress = binding.layoutProgress.layoutParams as ConstraintLayout.LayoutParams
            // Unlocked cards place the progress layout slightly above the bottom, while locked
            // ones push it fully down.
            layoutParamsProgress.verticalBias = if (item.isUnlocked) 0.8f else 1.0f
            binding.layoutProgress.layoutParams = layoutParamsProgress

            // A null payload means a full bind, so the value is set at once. A payload with
            // PERCENT animates from the old value to the new one, for example from 20 to 60 over
            // one second.
            if (payload == null) {
                updatePercent(
                    binding.indicatorPercent,
                    binding.textPercent,
                    item.percent
                )
            } else {
                if (
                    payload.changes.contains(BranchChange.PERCENT)
                    && (payload.oldItem as Branch).percent != item.percent
                ) {
                    val animator = ValueAnimator.ofFloat((payload.oldItem as Branch).percent, item.percent)
                    animator.addUpdateListener(
                        BranchAnimatorListener(
                            this,
                            binding.indicatorPercent,
                            binding.textPercent
                        )
                    )
                    animator.interpolator = ProgressInterpolator()
                    animator.duration = 1000
                    animator.start()
                    this.animator = animator
                }

            }

        }

        /**
         * Both the text and the bar use the rounded value, so 42.6 shows as 43% and sets progress
         * to 43.
         */
        fun updatePercent(indicator: LinearProgressIndicator, view: TextView, percent: Float) {
            view.text = percent.roundToInt().toString() + '%'
            indicator.progress = percent.roundToInt()
        }
    }
}

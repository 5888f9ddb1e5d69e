/*
 * Adds a slide to DefaultItemAnimator's add and remove animations. Subclasses choose the axis
 * through the two offset functions and the length through distance. Added rows start at minus
 * distance and move to 0; removed rows move to minus distance.
 */
package com.synoza.utils.itemanimators

import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/** The default animations, with added rows sliding in from one edge by [distance] and removed rows out to it. */
abstract class SlideInOutAnimator : DefaultItemAnimator() {

    abstract val distance: Float

    abstract fun View.offset(value: Float)

    abstract fun ViewPropertyAnimator.offset(value: Float): ViewPropertyAnimator

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        // The base animator's pending result is returned unchanged.
        val pending = super.animateAdd(holder)
        holder.itemView.offset(-distance)
        holder.itemView.animate().offset(0f).setDuration(addDuration)
        return pending
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        val pending = super.animateRemove(holder)
        // Runs over removeDuration, so the slide keeps time with the base animator's removal.
        holder.itemView.animate().offset(-distance).setDuration(removeDuration)
        return pending
    }

    /**
     * Clears the offset after every add and remove so a recycled view does not keep its
     * translation.
     */
    override fun onAddFinished(item: RecyclerView.ViewHolder) = item.itemView.offset(0f)

    override fun onRemoveFinished(item: RecyclerView.ViewHolder) = item.itemView.offset(0f)
}

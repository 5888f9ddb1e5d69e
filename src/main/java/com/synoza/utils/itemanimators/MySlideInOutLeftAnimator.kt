package com.synoza.utils.itemanimators

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/** The default animations, with added rows sliding in from the left and removed rows out to it. */
class MySlideInOutLeftAnimator(private val recyclerView: RecyclerView) : DefaultItemAnimator() {

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        val pending = super.animateAdd(holder)
        holder.itemView.translationX = -recyclerView.width / 2f
        holder.itemView.animate().translationX(0f).setDuration(addDuration)
        return pending
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        val pending = super.animateRemove(holder)
        holder.itemView.animate().translationX(-recyclerView.width / 2f).setDuration(removeDuration)
        return pending
    }

    override fun onAddFinished(item: RecyclerView.ViewHolder) {
        item.itemView.translationX = 0f
    }

    override fun onRemoveFinished(item: RecyclerView.ViewHolder) {
        item.itemView.translationX = 0f
    }
}

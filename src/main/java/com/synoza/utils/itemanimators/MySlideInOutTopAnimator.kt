package com.synoza.utils.itemanimators

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/** The default animations, with added rows sliding in from the top and removed rows out to it. */
class MySlideInOutTopAnimator(private val recyclerView: RecyclerView) : DefaultItemAnimator() {

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        val pending = super.animateAdd(holder)
        holder.itemView.translationY = -recyclerView.height / 4f
        holder.itemView.animate().translationY(0f).setDuration(addDuration)
        return pending
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        val pending = super.animateRemove(holder)
        holder.itemView.animate().translationY(-recyclerView.height / 4f).setDuration(removeDuration)
        return pending
    }

    override fun onAddFinished(item: RecyclerView.ViewHolder) {
        item.itemView.translationY = 0f
    }

    override fun onRemoveFinished(item: RecyclerView.ViewHolder) {
        item.itemView.translationY = 0f
    }
}

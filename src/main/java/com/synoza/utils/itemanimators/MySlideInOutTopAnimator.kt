/*
 * Gives SlideInOutAnimator its slide along Y. The distance is a quarter of the RecyclerView's
 * current height, read each time an animation starts, so an 800 px tall list slides rows by 200
 * px.
 */
package com.synoza.utils.itemanimators

import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView

/** Added rows slide in from the top and removed rows out to it. */
class MySlideInOutTopAnimator(private val recyclerView: RecyclerView) : SlideInOutAnimator() {
    override val distance get() = recyclerView.height / 4f
    override fun View.offset(value: Float) { translationY = value }
    override fun ViewPropertyAnimator.offset(value: Float): ViewPropertyAnimator = translationY(value)
}

/*
 * Gives SlideInOutAnimator its slide along X. The distance is half the RecyclerView's current
 * width, read each time an animation starts, so a 1080 px wide list slides rows by 540 px.
 */
package com.synoza.utils.itemanimators

import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView

/** Added rows slide in from the left and removed rows out to it. */
class MySlideInOutLeftAnimator(private val recyclerView: RecyclerView) : SlideInOutAnimator() {
    override val distance get() = recyclerView.width / 2f
    override fun View.offset(value: Float) { translationX = value }
    override fun ViewPropertyAnimator.offset(value: Float): ViewPropertyAnimator = translationX(value)
}

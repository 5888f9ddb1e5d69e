/*
 * A LinearSnapHelper subclass that lines up a child's start, center or end, shifted by offset,
 * with the matching point of the RecyclerView's padded area. findSnapView picks the child whose
 * reference point lies closest to that target, and calculateDistanceToFinalSnap returns the scroll
 * needed to align it. Both use one OrientationHelper, cached per axis. When a callback is given,
 * the scroll listener reports the child's adapter position when scrolling goes idle with that
 * child exactly aligned, and only if the position changed. snapToPosition scrolls by the exact
 * distance when the target child is laid out, and otherwise scrolls to the position first.
 */
package com.synoza.utils

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

@Suppress("LeakingThis")
open class GravitySnapHelper(
    private val gravity: Gravity,
    private val snapEnabled: Boolean,
    private val offset: Int,
    private val onSnapPositionChanged: ((Int) -> Unit)?,
) : LinearSnapHelper() {

    enum class Gravity {
        START, CENTER, END;
    }

    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Starts at NO_POSITION, so the first aligned idle state with a real adapter position is
     * always reported.
     */
    private var snapPosition = RecyclerView.NO_POSITION
    private var skipNextSnap = false


    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val lm = recyclerView.layoutManager ?: return
                val snapView = findSnapView(lm) ?: return

                val snapDistance = calculateDistanceToFinalSnap(lm, snapView)
                val newPosition = lm.getPosition(snapView)

                // Only an exact alignment counts; an idle state that still has distance left is
                // not reported.
                if (snapDistance[0] == 0 && snapDistance[1] == 0) {
                    if (newPosition != snapPosition) {
                        onSnapPositionChanged?.invoke(newPosition)
                        snapPosition = newPosition
                    }
                }
            }
        }
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        // Order matters: this.recyclerView still holds the previous view here, so assigning first
        // would remove the listener from the new one.
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        // Without a callback the listener is never added, so snapPosition stays NO_POSITION.
        if (recyclerView != null && onSnapPositionChanged != null) {
            recyclerView.addOnScrollListener(scrollListener)
        }
    }

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray {
        // Stays at zero in both entries when the layout manager scrolls on neither axis, so
        // callers see no movement.
        val out = IntArray(2)
        val helper = getOrientationHelper(layoutManager) ?: return out
        val distance = when (gravity) {
            Gravity.START -> calculateDistanceToStart(targetView, helper)
            Gravity.CENTER -> {
                val childStart = helper.getDecoratedStart(targetView)
                val childCenter = childStart + helper.getDecoratedMeasurement(targetView) / 2
                val containerStart = helper.startAfterPadding
                // Example: start 100, measurement 50 gives childCenter 125; start 0, total space 400, offset 10 gives
                // containerCenter 210; distance is -85.
                val containerCenter = containerStart + helper.totalSpace / 2 + offset
                childCenter - containerCenter
            }
            // Example: decorated end 380, endAfterPadding 400, offset 0 gives -20.
            Gravity.END -> helper.getDecoratedEnd(targetView) - (helper.endAfterPadding + offset)
        }

        // Both entries get the same distance when both axes scroll.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distance
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distance
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // A set flag makes exactly one lookup return null, and the flag is cleared.
        if (skipNextSnap) {
            skipNextSnap = false
            return null
        }
        // With snapping disabled no view is chosen, so neither a snap nor a position report
        // happens.
        if (!snapEnabled)
            return null
        val helper = getOrientationHelper(layoutManager) ?: return null
        return when (gravity) {
            Gravity.START -> {
                val count = layoutManager.childCount
                if (count == 0) return null
                var closestStartView: View? = null
                val containerStart = helper.startAfterPadding + offset
                // Starting at Int.MAX_VALUE lets the first child always win. The strict comparison
                // keeps the earlier child on ties.
                var closestStartDistance = Int.MAX_VALUE
                for (i in 0 until count) {
                    val child = layoutManager.getChildAt(i)!!
                    val startDistance = abs(helper.getDecoratedStart(child) - containerStart)
                    if (startDistance < closestStartDistance) {
                        closestStartView = child
                        closestStartDistance = startDistance
                    }
                }
                closestStartView
            }
            Gravity.CENTER -> {
                val count = layoutManager.childCount
                if (count == 0) return null
                var closestCenterView: View? = null
                var closestCenterDistance = Int.MAX_VALUE
                val containerStart = helper.startAfterPadding
                // Uses the same formula as the CENTER branch of calculateDistanceToFinalSnap, so
                // the chosen child is the one that needs the least scroll.
                val containerCenter = containerStart + helper.totalSpace / 2 + offset
                for (i in 0 until count) {
                    val child = layoutManager.getChildAt(i)!!
                    val childStart = helper.getDecoratedStart(child)
                    val childCenter =
                        childStart + helper.getDecoratedMeasurement(child) / 2
                    val distanceToCenter = abs(childCenter - containerCenter)
                    if (distanceToCenter < closestCenterDistance) {
                        closestCenterView = child
                        closestCenterDistance = distanceToCenter
                    }
                }
                closestCenterView
            }
            Gravity.END -> {
                val count = layoutManager.childCount
                if (count == 0) return null
                var closestEndView: View? = null
                var closestEndDistance = Int.MAX_VALUE
                // Offset shifts the reference point here, matching calculateDistanceToFinalSnap.
                val containerEnd = helper.endAfterPadding + offset
                for (i in 0 until count) {
                    val child = layoutManager.getChildAt(i)!!
                    val distanceToEnd = abs(helper.getDecoratedEnd(child) - containerEnd)
                    if (distanceToEnd < closestEndDistance) {
                        closestEndView = child
                        closestEndDistance = distanceToEnd
                    }
                }
                closestEndView
            }
        }
    }

    /**
     * Example: startAfterPadding 16 and offset 8 give containerStart 24; a child starting at 50
     * gives a distance of 26.
     */
    private fun calculateDistanceToStart(
        targetView: View,
        helper: OrientationHelper
    ): Int {
        val containerStart = helper.startAfterPadding + offset
        return helper.getDecoratedStart(targetView) - containerStart
    }

    /**
     * One cached helper per axis, rebuilt when its layout manager no longer matches the given one.
     * Vertical is tested first, so when both hold the vertical helper wins.
     */
    private fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper? {
        return when {
            layoutManager.canScrollVertically() -> {
                // The cached helper is rebuilt whenever a different layout manager is passed in,
                // so a helper never measures a stale layout manager.
                if (verticalHelper == null || verticalHelper?.layoutManager != layoutManager) {
                    verticalHelper =
                        OrientationHelper.createVerticalHelper(
                            layoutManager
                        )
                }
                verticalHelper
            }
            layoutManager.canScrollHorizontally() -> {
                if (horizontalHelper == null || horizontalHelper?.layoutManager != layoutManager) {
                    horizontalHelper =
                        OrientationHelper.createHorizontalHelper(
                            layoutManager
                        )
                }
                horizontalHelper
            }
            else -> {
                null
            }
        }
    }

    /**
     * Does nothing until the helper is attached to a RecyclerView that has a layout manager.
     */
    fun snapToPosition(position: Int, smooth: Boolean) {
        val lm = recyclerView?.layoutManager ?: return
        val child = lm.findViewByPosition(position)
        if (child != null) {
            val snapDistance = calculateDistanceToFinalSnap(lm, child)
            // A zero distance means the child is already aligned, so no scroll is issued.
            if (snapDistance[0] != 0 || snapDistance[1] != 0) {
                if (smooth) {
                    recyclerView?.smoothScrollBy(snapDistance[0], snapDistance[1])
                } else {
                    recyclerView?.scrollBy(snapDistance[0], snapDistance[1])
                }
            }
        } else {
            if (smooth) {
                // The smooth branch schedules no follow-up snap after scrolling to the position.
                recyclerView?.smoothScrollToPosition(position)
            } else {
                recyclerView?.scrollToPosition(position)
                // Snap again once the target child has been laid out; a position outside the
                // adapter never is, so it is not tried again.
                recyclerView?.takeIf { position in 0 until lm.itemCount }?.let {
                    // The posted runnable calls snapToPosition again with smooth false. If the
                    // child is still not laid out, it scrolls and posts once more.
                    ViewCompat.postOnAnimation(
                        it,
                        object : Runnable {
                            override fun run() {
                                snapToPosition(position, smooth)
                            }
                        }
                    )
                }
            }
        }
    }
}

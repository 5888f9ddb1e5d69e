package com.synoza.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.t_2
import androidx.recyclerview.widget.x_2
import androidx.recyclerview.widget.y_2
import androidx.recyclerview.widget.z_2
import kotlin.math.abs
import app.view.children.o_2

@Suppress("LeakingThis")
open class GravitySnapHelper(
    private val gravity: Gravity,
    private val snapEnabled: Boolean,
    private val offset: Int,
    private val onSnapPositionChanged: ((Int) -> Unit)?,
) : t_2() {

    enum class Gravity {
        START, CENTER, END;
    }

    private var verticalHelper: z_2? = null
    private var horizontalHelper: z_2? = null
    private var recyclerView: RecyclerView? = null
    private var snapPosition = RecyclerView.NO_POSITION
    private var skipNextSnap = false


    /**
     * Reports a position only once scrolling is idle and the snap view needs no further scroll;
     * repeats of the same position are dropped.
     */
    private val scrollListener = object : RecyclerView.q_2() {
        override fun a(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val lm = recyclerView.layoutManager ?: return
                val snapView = d(lm) ?: return

                val snapDistance = b(lm, snapView)
                val newPosition = lm.Z(snapView)

                // A view still off by any distance on either axis is not reported; a later idle
                // state reports it once it is aligned.
                if (snapDistance[0] == 0 && snapDistance[1] == 0) {
                    if (newPosition != snapPosition) {
                        onSnapPositionChanged?.invoke(newPosition)
                        snapPosition = newPosition
                    }
                }
            }
        }
    }

    override fun a(recyclerView: RecyclerView?) {
        super.a(recyclerView)
        // Order matters: this.recyclerView still holds the previous view here, so assigning first
        // would pass a0 the new one.
        this.recyclerView?.a0(scrollListener)
        this.recyclerView = recyclerView
        // With no callback, the listener is never registered and snapPosition stays NO_POSITION.
        if (recyclerView != null && onSnapPositionChanged != null) {
            recyclerView.h(scrollListener)
        }
    }

    override fun b(
        layoutManager: RecyclerView.m_2,
        targetView: View
    ): IntArray {
        val out = IntArray(2)
        // With no orientation helper, the result is {0, 0}, meaning no scroll.
        val helper = getOrientationHelper(layoutManager) ?: return out
        val distance = when (gravity) {
            Gravity.START -> calculateDistanceToStart(targetView, helper)
            Gravity.CENTER -> {
                val childStart = helper.e(targetView)
                val childCenter = childStart + helper.c(targetView) / 2
                val containerStart = helper.k()
                // Example: e()=100, c()=50 gives childCenter 125; k()=0, l()=400, offset 10 gives
                // containerCenter 210; distance is -85.
                val containerCenter = containerStart + helper.l() / 2 + offset
                childCenter - containerCenter
            }
            Gravity.END -> helper.b(targetView) - (helper.g() + offset)
        }

        // Both entries get the same distance when p() and q() are both true.
        if (layoutManager.p()) {
            out[0] = distance
        }
        if (layoutManager.q()) {
            out[1] = distance
        }
        return out
    }

    /**
     * Returns null, so no snap, while skipNextSnap is set (cleared on this call), when snapping is
     * disabled, or when there are no children.
     */
    override fun d(layoutManager: RecyclerView.m_2): View? {
        if (skipNextSnap) {
            skipNextSnap = false
            return null
        }
        if (!snapEnabled)
            return null
        val helper = getOrientationHelper(layoutManager) ?: return null
        return when (gravity) {
            Gravity.START -> {
                val count = layoutManager.J()
                if (count == 0) return null
                var closestStartView: View? = null
                // Offset shifts the reference point here, matching calculateDistanceToStart.
                val containerStart = helper.k() + offset
                var closestStartDistance = Int.MAX_VALUE
                for (i in 0 until count) {
                    val child = layoutManager.I(i)
                    val startDistance = abs(helper.e(child) - containerStart)
                    // A strict comparison keeps the lowest-index child when distances tie.
                    if (startDistance < closestStartDistance) {
                        closestStartView = child
                        closestStartDistance = startDistance
                    }
                }
                closestStartView
            }
            Gravity.CENTER -> {
                val count = layoutManager.J()
                if (count == 0) return null
                var closestCenterView: View? = null
                var closestCenterDistance = Int.MAX_VALUE
                val containerStart = helper.k()
                val containerCenter = containerStart + helper.l() / 2 + offset
                for (i in 0 until count) {
                    val child = layoutManager.I(i)
                    val childStart = helper.e(child)
                    val childCenter =
                        childStart + helper.c(child) / 2
                    val distanceToCenter = abs(childCenter - containerCenter)
                    if (distanceToCenter < closestCenterDistance) {
                        closestCenterView = child
                        closestCenterDistance = distanceToCenter
                    }
                }
                closestCenterView
            }
            Gravity.END -> {
                val count = layoutManager.J()
                if (count == 0) return null
                var closestEndView: View? = null
                var closestEndDistance = Int.MAX_VALUE
                val containerEnd = helper.g()
                for (i in 0 until count) {
                    val child = layoutManager.I(i)
                    val distanceToEnd = abs(helper.b(child) - containerEnd)
                    if (distanceToEnd < closestEndDistance) {
                        closestEndView = child
                        closestEndDistance = distanceToEnd
                    }
                }
                closestEndView
            }
        }
    }

    private fun calculateDistanceToStart(
        targetView: View,
        helper: z_2
    ): Int {
        val containerStart = helper.k() + offset
        return helper.e(targetView) - containerStart
    }

    /**
     * One cached helper per axis, rebuilt when its a no longer matches the given layout manager.
     * q() is tested first, so when both hold the y_2 helper wins.
     */
    private fun getOrientationHelper(layoutManager: RecyclerView.m_2): z_2? {
        return when {
            layoutManager.q() -> {
                if (verticalHelper == null || verticalHelper?.a != layoutManager) {
                    verticalHelper =
                        y_2(
                            layoutManager
                        )
                }
                verticalHelper
            }
            layoutManager.p() -> {
                if (horizontalHelper == null || horizontalHelper?.a != layoutManager) {
                    horizontalHelper =
                        x_2(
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

    fun snapToPosition(position: Int, smooth: Boolean) {
        val lm = recyclerView?.layoutManager ?: return
        val child = lm.D(position)
        if (child != null) {
            val snapDistance = b(lm, child)
            // An aligned child causes no scroll call at all.
            if (snapDistance[0] != 0 || snapDistance[1] != 0) {
                if (smooth) {
                    recyclerView?.h0(snapDistance[0], snapDistance[1])
                } else {
                    recyclerView?.scrollBy(snapDistance[0], snapDistance[1])
                }
            }
        } else {
            if (smooth) {
                recyclerView?.j0(position)
            } else {
                // The first pass only brings the position on screen; the posted rerun then snaps
                // it with the child present.
                recyclerView?.f0(position)
                // Snap again once the target child has been laid out
                recyclerView?.let {
                    o_2.a(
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

/*
 * Maps raw rotation degrees to the nearest quarter turn and reports only changes.
 */
package com.synoza.ui

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener

/**
 * Turns the device's rotation into the ActivityInfo screen orientation it is closest to, and hands
 * each change on to [onOrientationChange].
 */
class ScreenOrientationListener(
    context: Context,
    private val onOrientationChange: (Int) -> Unit,
) : OrientationEventListener(context) {

    /**
     * The mapping never produces UNSPECIFIED, so the first known reading is always reported.
     */
    private var last = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    override fun onOrientationChanged(degrees: Int) {
        if (degrees == ORIENTATION_UNKNOWN) return
        // Adding 45 rounds to the nearest quarter: 30° gives 0, portrait; 80° gives 1, reverse
        // landscape; 350° gives 4, which becomes 0.
        val orientation = when ((degrees + 45) / 90 % 4) {
            0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            1 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            2 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            else -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        if (orientation == last) return
        last = orientation
        onOrientationChange(orientation)
    }
}

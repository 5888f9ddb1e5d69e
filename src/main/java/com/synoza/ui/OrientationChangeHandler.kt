/*
 * Acts on a reported screen orientation for a video fragment: portrait values leave full-screen,
 * other values enter it, and the activity is then locked to that value. The fragment's
 * requestedOrientation records the last value applied, so a repeated value is skipped.
 */
package com.synoza.ui

import android.content.pm.ActivityInfo
import app.util.isAutoRotateOn

/**
 * The type of function that gets executed when the user rotates the device.
 */
class OrientationChangeHandler(
    private val fragment: VideoPlayerNewFragment,
) : (Int) -> Unit {

    /**
     * Receives an ActivityInfo screen orientation constant. Landscape values are followed even
     * with auto-rotate off, but only while already full-screen.
     */
    override fun invoke(orientation: Int) {
        // Only follow the rotation when auto-rotate is on, or when in full-screen and rotated to landscape.
        if ((fragment.requireContext().isAutoRotateOn || fragment.isFullscreen && (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) && fragment.requestedOrientation != orientation) {

            // If the requested orientation is portrait, then we also want to exit full-screen.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                // Example: with auto-rotate on, in landscape full-screen, the device is turned
                // upright, so full-screen ends and portrait is locked.
                fragment.exitFullscreen()
            } else {
                // With auto-rotate off, only landscape values reach here, and only while already
                // full-screen.
                fragment.enterFullscreen()
            }

            // After we finished entering/exiting full-screen, set the screen orientation and save the new requested orientation.
            if (fragment.requestedOrientation != orientation) {
                // Recording the value on the fragment as well makes a repeated callback with the
                // same orientation do nothing, since the outer check compares against it.
                fragment.requireActivity().requestedOrientation = orientation
                fragment.requestedOrientation = orientation
            }
        }
    }
}

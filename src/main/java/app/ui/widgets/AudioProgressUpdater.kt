/*
 * Runnable that refreshes an AudioView's elapsed and total time text and its seek bar from the
 * view's player, then reposts itself, so one run starts a loop repeating every progressIntervalMs.
 */
package app.ui.widgets

import app.util.formatDuration
import com.google.android.exoplayer2.C
import com.synoza.views.AudioView
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class AudioProgressUpdater(private val view: AudioView) : Runnable {
    override fun run() {
        // C.TIME_UNSET marks a duration that is not known yet
        if (view.durationMs == C.TIME_UNSET) {
            view.durationMs = AudioView.playerOf(view).duration
        }
        if (view.durationMs != C.TIME_UNSET) {
            // Example: position 30000 ms of 120000 ms gives fraction 0.25, text showing 30000 ms
            // over 120000 ms, and seek bar 25.
            val fraction = AudioView.playerOf(view).currentPosition.toDouble() / view.durationMs.toDouble()
            view.binding.textProgress.text =
                "${(fraction * view.durationMs).roundToLong().formatDuration()} / ${
                    view.durationMs.formatDuration()
                }"
            // The seek bar runs from 0 to 100 here, and it is left alone while the user is
            // seeking.
            if (!view.isSeeking) view.binding.seekBar.progress = (fraction * 100.toFloat()).roundToInt()
        }
        view.postDelayed(this, view.progressIntervalMs)
    }
}

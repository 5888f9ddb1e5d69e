/*
 * Formats seconds as minutes:seconds with truncation. For example, 125.7f gives 2:05.
 */
package time

import android.annotation.SuppressLint

object TimeFormatter {

    @SuppressLint("DefaultLocale")
    fun formatDuration(seconds: Float): String {
        val minutes = (seconds / 60).toInt()
        val remainingSeconds = (seconds % 60).toInt()
        return String.format("%d:%02d", minutes, remainingSeconds)
    }
}

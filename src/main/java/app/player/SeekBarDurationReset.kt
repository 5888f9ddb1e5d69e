/*
 * A Runnable that, when run, blanks the seek bar's video duration text.
 */
package app.player

import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar

class SeekBarDurationReset(val seekBar: YouTubePlayerSeekBar) : Runnable {
    override fun run() {
        seekBar.videoDurationTextView.text = ""
    }
}

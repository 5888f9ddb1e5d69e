/*
 * Plays a word's audio from a URL through the fragment's AudioPlayer and drives the fragment's
 * circular audio indicator while it does. Reported progress becomes a 0–100 value. When playback
 * ends or fails, the ring is reset at 0.2 alpha, and a failure also shows a snackbar.
 */
package app.learn.words

import android.net.Uri
import app.util.setupIndicator
import com.synoza.utils.extensions.showSnackbar
import kotlin.math.roundToInt

suspend fun playAudio(fragment: TabWordsFragment, url: String) {
    try {
        val audioPlayer = fragment.audioPlayer
        // With no player nothing plays, but the indicator is still set below.
        if (audioPlayer != null) {
            val parse = Uri.parse(url)
            // Progress is scaled as a fraction, so 0.374 becomes 37 after roundToInt.
            audioPlayer.play(parse,
                    onProgress = {
                        progress, _ -> fragment.binding.indicatorAudio.progress = (progress * 100f).roundToInt()
                    },
                    onEnd = {
                        setupIndicator(fragment.binding.indicatorAudio, audioIndicatorColor(fragment), false, 0.2f)
                    },
                    onError = {
                        setupIndicator(fragment.binding.indicatorAudio, audioIndicatorColor(fragment), false, 0.2f)
                        fragment.showSnackbar(com.synoza.R.string.error_play_audio)
                    }
            )
        }

        // Runs once play returns, before onEnd or onError can fire.
        setupIndicator(fragment.binding.indicatorAudio, audioIndicatorColor(fragment), false, 1f)
    } catch (e: Exception) {
        // Any exception thrown by play or by the indicator setup lands here. It shows the same
        // snackbar as onError but without the 0.2 indicator reset.
        fragment.showSnackbar(com.synoza.R.string.error_play_audio)
    }
}

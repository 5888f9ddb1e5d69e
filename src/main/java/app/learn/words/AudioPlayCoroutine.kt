package app.learn.words

import android.net.Uri
import app.util.setupIndicator
import com.synoza.utils.extensions.showSnackbar
import kotlin.math.roundToInt

suspend fun audioPlayCoroutine(self: TabWordsFragment, url: String) {
    try {
        val audioPlayer = self.audioPlayer
        // With no player nothing plays, but the indicator is still set below.
        if (audioPlayer != null) {
            val parse = Uri.parse(url)
            audioPlayer.play(parse,
                    onProgress = {
                        progress, _ -> self.binding.indicatorAudio.progress = (progress * 100f).roundToInt()
                    },
                    onEnd = {
                        setupIndicator(self.binding.indicatorAudio, audioIndicatorColor(self), false, 0.2f)
                    },
                    onError = {
                        setupIndicator(self.binding.indicatorAudio, audioIndicatorColor(self), false, 0.2f)
                        self.showSnackbar(com.synoza.R.string.error_play_audio)
                    }
            )
        }

        // Runs once play returns, before onEnd or onError can fire.
        setupIndicator(self.binding.indicatorAudio, audioIndicatorColor(self), false, 1f)
    } catch (e: Exception) {
        self.showSnackbar(com.synoza.R.string.error_play_audio)
    }
}

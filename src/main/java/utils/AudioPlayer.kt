package utils

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

/**
 * Plays a recorded answer from a file path or a URL; onProgress gets the position in ms while it
 * plays, onEnd runs when it has played to the end.
 */
class AudioPlayer(source: String, private val onProgress: (Long) -> Unit, onEnd: () -> Unit) {

    val player = MediaPlayer()

    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            onProgress(player.currentPosition.toLong())
            handler.postDelayed(this, 100L)
        }
    }

    init {
        player.setDataSource(source)
        player.setOnCompletionListener {
            handler.removeCallbacks(tick)
            onEnd()
        }
        player.prepare()
    }

    val duration: Long get() = player.duration.toLong()

    fun play() {
        player.start()
        handler.post(tick)
    }

    fun pause() {
        handler.removeCallbacks(tick)
        if (player.isPlaying) player.pause()
    }
}

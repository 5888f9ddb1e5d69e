/*
 * Wraps one ExoPlayer for short clips. play swaps in a new listener and a progress ticker, and
 * stop removes both. Both the end of playback and errors pass through stop before the caller hears
 * of them. Progress ticks run on the main thread's handler.
 */
package utils

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

/** Plays one audio clip at a time, reporting its progress (0..1 and the position in ms) as it plays. */
class AudioPlayer(context: Context) {

    val player = SimpleExoPlayer.Builder(context).build()
    private val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoPlayer"))
    private val handler = Handler(Looper.getMainLooper())
    private var listener: Player.Listener? = null
    private var ticker: Runnable? = null

    fun play(uri: Uri, onProgress: (Float, Long) -> Unit, onEnd: () -> Unit, onError: (Exception) -> Unit) {
        // Clears the previous clip's listener and ticker, so callbacks never come from two clips
        // at once.
        stop()
        listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_ENDED) {
                    // Stops first, so the ticker and listener are gone before onEnd runs.
                    stop()
                    onEnd()
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                stop()
                onError(error)
            }
        }.also(player::addListener)
        ticker = object : Runnable {
            override fun run() {
                // Skipped while the duration is not known yet; at 1500 ms into a 3000 ms clip it
                // reports 0.5 and 1500.
                if (player.duration > 0) onProgress(player.currentPosition.toFloat() / player.duration, player.currentPosition)
                // Repeats every 50 ms until stop removes it.
                handler.postDelayed(this, 50L)
            }
        }.also(handler::post)
        player.setMediaSource(ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri)))
        player.prepare()
        player.playWhenReady = true
    }

    fun stop() {
        // Works when nothing is playing too, since both fields are then null.
        ticker?.let(handler::removeCallbacks)
        ticker = null
        listener?.let(player::removeListener)
        listener = null
        player.stop()
    }

    /** Stops playing; the next play starts the clip again. */
    fun pause() = stop()

    fun release() {
        stop()
        // The player can't be used after this.
        player.release()
    }
}

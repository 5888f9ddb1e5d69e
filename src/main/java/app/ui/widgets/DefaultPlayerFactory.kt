/*
 * Builds a fresh SimpleExoPlayer from the stored context each time it is invoked.
 */
package app.ui.widgets

import android.content.Context
import com.google.android.exoplayer2.SimpleExoPlayer

class DefaultPlayerFactory(private val appContext: Context) : () -> SimpleExoPlayer {
    override operator fun invoke(): SimpleExoPlayer = SimpleExoPlayer.Builder(appContext).build()
}

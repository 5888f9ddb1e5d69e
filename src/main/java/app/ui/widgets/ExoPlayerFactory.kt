package app.ui.widgets

import android.content.Context
import p4.o_2
import q4.x_2

/**
 * Each call builds a new o_2 from the application context.
 */
class ExoPlayerFactory(private val appContext: Context) : () -> o_2 {
    override operator fun invoke(): o_2 =
        o_2(appContext, x_2.A(appContext, "ExoPlayer"))
}

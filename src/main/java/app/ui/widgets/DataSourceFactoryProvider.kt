/*
 * A function object, so it can be passed wherever a () -> DefaultDataSourceFactory is wanted. Its
 * user agent comes from Util.getUserAgent with the held context and the name "ExoPlayer".
 */
package app.ui.widgets

import android.content.Context
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

/**
 * Each call builds a new DefaultDataSourceFactory from the application context.
 */
class DataSourceFactoryProvider(private val appContext: Context) : () -> DefaultDataSourceFactory {
    override operator fun invoke(): DefaultDataSourceFactory =
        DefaultDataSourceFactory(appContext, Util.getUserAgent(appContext, "ExoPlayer"))
}

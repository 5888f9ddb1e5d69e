package app.ui.widgets

import android.content.Context
import x2.g1_2

class DefaultPlayerFactory(private val appContext: Context) : () -> Any {
    /**
     * Each call builds a new instance from the application context.
     */
    override operator fun invoke(): Any = g1_2.b_2(appContext).a()
}

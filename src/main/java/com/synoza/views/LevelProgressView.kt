package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.progressindicator.LinearProgressIndicator

/** The points bar of the dashboard's selected level. */
class LevelProgressView(context: Context, attrs: AttributeSet?) : LinearProgressIndicator(context, attrs) {

    /** Fills the bar to [percent] (0 to 100), sliding there when [animate]. */
    fun setupIndicator(percent: Int, animate: Boolean) = setProgressCompat(percent, animate)
}

package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The points bar of the dashboard's selected level. */
class LevelProgressView(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    /** Fills the bar to [percent] (0 to 100), sliding there when [animate]. */
    fun setupIndicator(percent: Int, animate: Boolean) = setProgress(percent, animate)
}

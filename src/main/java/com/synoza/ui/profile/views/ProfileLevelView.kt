/*
 * Shows a rank number as text and can fade it in from transparent.
 */
package com.synoza.ui.profile.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import views.fadeIn

/** The user's rank on the profile. */
class ProfileLevelView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun setData(rank: Int, animate: Boolean) {
        text = "$rank"
        if (animate) {
            // Alpha is set to 0 first so the fade starts from invisible.
            alpha = 0f
            fadeIn()
        }
    }
}

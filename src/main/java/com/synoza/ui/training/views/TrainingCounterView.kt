/*
 * Shows one training counter as text; setString only replaces the text, so callers format the
 * value first.
 */
package com.synoza.ui.training.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A counter of a training (words, phrases, time): its value as text. */
class TrainingCounterView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun setString(value: String) {
        text = value
    }
}

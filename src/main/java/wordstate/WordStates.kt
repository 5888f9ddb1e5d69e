/*
 * Maps a pairs-exercise word state to its text and background colour resources.
 */
package wordstate

import androidx.annotation.ColorRes
import com.synoza.R

/**
 * Colours of a word in the pairs exercise by state: 1 normal, 2 correct (or selected), 3 wrong.
 */
object WordStates {

    /**
     * Only 2 and 3 have their own colours; 1 and every other number get the normal ones.
     */
    @ColorRes
    fun textColorRes(state: Int): Int = when (state) {
        2 -> R.color.exercise8_word_text_correct
        3 -> R.color.exercise8_word_text_wrong
        else -> R.color.colorTextPrimary
    }

    @ColorRes
    fun backgroundColorRes(state: Int): Int = when (state) {
        2 -> R.color.exercise8_word_background_correct
        3 -> R.color.exercise8_word_background_wrong
        else -> R.color.exercise8_word_background_normal
    }
}

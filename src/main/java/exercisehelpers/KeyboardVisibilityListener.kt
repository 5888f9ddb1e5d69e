/*
 * Hides the exercise's title line while the keyboard is shown and shows it again once the keyboard
 * closes.
 */
package exercisehelpers

import androidx.core.view.isVisible
import com.synoza.ui.learn.tabs.exercises.types.Exercise11Fragment

/**
 * In keyboard mode the task line is hidden while the keyboard is open, leaving room for the
 * question and the typed answer.
 */
class KeyboardVisibilityListener(private val fragment: Exercise11Fragment) : (Boolean) -> Unit {

    override fun invoke(keyboardShown: Boolean) {
        // Reads the fragment's binding, so this may only be called while the fragment's view
        // exists.
        fragment.binding.textTitle.isVisible = !keyboardShown
    }
}

/*
 * After a half-second delay, builds a single-step TutorialDialog that highlights the learn
 * screen's footer with its tutorial text. The dialog is tied to the view lifecycle. This must run
 * inside a coroutine.
 */
package app.learn

import android.graphics.RectF
import com.synoza.R
import com.synoza.tinytarget.TinyTargets
import com.synoza.ui.learn.LearnScreen
import kotlinx.coroutines.delay
import tutorial.TutorialDialog
import tutorial.TutorialStep

internal suspend fun LearnScreen.showTargets() {
    delay(500)

    val items = listOf(
        TutorialStep(
            listOf(binding.footer),
            R.string.tutorial_learn_1,
            RectF(0f, -3f, 0f, -3f)
        )
    )

    TutorialDialog(
        requireContext(),
        viewLifecycleOwner.lifecycle,
        items,
        TinyTargets.TinyTargetScreen.LEARN_SCREEN
    )
}

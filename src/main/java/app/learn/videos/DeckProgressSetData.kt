/*
 * Fills the videos tab's deck progress header. It shows the deck's progress bar and its
 * learned-of-total count. For subjects with deck help it also shows a question icon that opens the
 * deck info.
 */
package app.learn.videos

import androidx.core.view.isGone
import androidx.core.view.isVisible
import preferences.AppPreferences
import kotlin.math.roundToInt
import com.synoza.R
import com.synoza.models.learn.LearnDeck
import com.synoza.ui.learn.tabs.videos.DeckProgressVideoFragment
import com.synoza.utils.extensions.awaitViewLifecycleOwner

suspend fun deckProgressSetData(fragment: DeckProgressVideoFragment, deck: LearnDeck) {
    // Suspends until the fragment has a view lifecycle owner before the binding is touched.
    fragment.awaitViewLifecycleOwner()
    // The bar takes whole numbers, so a progress of 66.5 shows as 67.
    fragment.binding.progressBar.progress = deck.progress.roundToInt()
    // For example, 12 learned out of 40 shows "12 / 40".
    fragment.binding.progressText.text = "${deck.learnedCount} / ${deck.totalCount}"
    // A missing user, subject or flag counts as false and hides the help icon.
    val isMainLanguage = AppPreferences.userInfo.value?.subject?.hasDeckHelp == true
    if (isMainLanguage) {
        with(fragment.binding.imageStatus) {
            isVisible = true
            setImageResource(R.drawable.ic_question)
            // The listener is set again on every call, so it always refers to the latest deck.
            setOnClickListener(DeckInfoClickListener(fragment, deck))
        }
    } else {
        fragment.binding.imageStatus.isGone = true
    }
}

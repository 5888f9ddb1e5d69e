/*
 * Shows one word page: it fills the child deck-progress panel with the deck's counts and an
 * optional help icon, binds the word, then hides the root view and moves on to the next entry if
 * there is one. The panel update runs in the child's own coroutine, so it may finish after the
 * word is bound.
 */
package app.learn.words

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.extensions.launch as launchInLifecycle
import preferences.AppPreferences
import com.synoza.R
import com.synoza.ui.learn.tabs.words.WordPages
import com.synoza.ui.learn.tabs.words.DeckProgressWordFragment
import com.synoza.utils.extensions.awaitViewLifecycleOwner
import com.synoza.utils.extensions.findHost
import kotlin.math.roundToInt
import ui.learn.popups.DeckHelpPopup

class ShowWordLambda(
    private val fragment: TabWordsFragment,
    private val item: WordPages.WordItem
) : () -> Unit {
    override fun invoke() {
        // Runs the block in the fragment's lifecycle coroutine scope
        fragment.lifecycleScope.launchWhenStarted {
            // The cast throws if no DeckProgressWordFragment is attached under that id.
            val deckProgressWordFragment = fragment.childFragmentManager.findFragmentById(R.id.deckProgressWordFragment) as DeckProgressWordFragment
            val response = item.response
            val deck = response.deck
            deckProgressWordFragment.launchInLifecycle {

                // Waits for the child's view so that the binding is not read before it exists.
                deckProgressWordFragment.awaitViewLifecycleOwner()

                // Progress is rounded to the nearest int, so 42.5 becomes 43.
                deckProgressWordFragment.binding.progressBar.progress = deck.progress.roundToInt()
                deckProgressWordFragment.binding.progressText.text = "${deck.passedCount} / ${deck.total}"

                // Missing user info or a missing subject counts as false, which hides the help
                // icon.
                val showHelp = AppPreferences.userInfo.value?.subject?.showHelp == true
                if (showHelp) {
                    deckProgressWordFragment.binding.imageStatus.visibility = View.VISIBLE
                    deckProgressWordFragment.binding.imageStatus.setImageResource(com.synoza.R.drawable.ic_question)
                    deckProgressWordFragment.binding.imageStatus.setOnClickListener {
                        deckProgressWordFragment.findHost().showPopup(DeckHelpPopup.newInstance(deck.id))
                    }
                } else {
                    deckProgressWordFragment.binding.imageStatus.visibility = View.GONE
                }
            }


            fragment.bindWord(response.word)
            val view = fragment.binding.root
            // The lambda hides the interceptor overlay and opens the next entry only when one
            // exists.
            fragment.hideThen(view) {
                fragment.binding.viewInterceptor.visibility = View.GONE
                if (response.next != null) {
                    fragment.lifecycleScope.launchWhenStarted {
                        fragment.getLearnScreen().openWord(response.next)
                    }
                }
            }
        }
    }
}

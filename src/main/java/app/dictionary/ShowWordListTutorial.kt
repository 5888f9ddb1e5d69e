/*
 * Shows a one-step tutorial that points at the dictionary's visible word rows, and only while no
 * filtering pass is running. The checks run on the caller's coroutine. The wait, the row lookup
 * and the dialog run in a new coroutine tied to the fragment's view, so leaving the screen cancels
 * them.
 */
package app.dictionary

import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synoza.R
import com.synoza.tinytarget.TinyTargets
import com.synoza.tinytarget.TinyTargets.TinyTargetScreen
import com.synoza.ui.main.tabs.dictionary.WordsFilterType
import app.extensions.launch as launchCoroutine
import kotlin.math.min
import kotlinx.coroutines.delay
import tutorial.TutorialDialog
import tutorial.TutorialStep

/**
 * Tutorial runs only when filtering is false, tiny targets are enabled, the filter is ALL or WORDS, and
 * the screen is not yet shown.
 */
internal suspend fun showWordListTutorial(fragment: DictionaryTabFragment, filtering: Boolean) {
    if (!filtering && TinyTargets.isEnabled &&
        (fragment.filters.filterType == WordsFilterType.ALL || fragment.filters.filterType == WordsFilterType.WORDS)) {
        if (!TinyTargetScreen.WORD_LIST_SCREEN.isShown()) fragment.launchCoroutine {
            // Gives the recycler time to lay out rows before they are read as targets.
            delay(500)
            val recycler =
                fragment.view?.findViewById<RecyclerView>(R.id.recyclerWords)!!
            val recyclerLayoutManager = recycler.layoutManager ?: return@launchCoroutine
            // Rows come from the layout manager, so only attached child views count, not the
            // adapter's full word list.
            val targetViews = java.util.ArrayList<View>();
            // Highlights at most the first six attached rows, or fewer if fewer exist.
            for (i in 0 until min(recyclerLayoutManager.childCount, 6)) {
                recyclerLayoutManager.getChildAt(i)?.let { itemView ->
                    targetViews.add(itemView)
                }
            }
            // With no rows laid out, the tutorial is skipped this time.
            if (targetViews.isEmpty()) return@launchCoroutine
            val tutorialTextViewRect = RectF()
            val tutorialSteps = listOf(
                TutorialStep(
                    targetViews,
                    R.string.tutorial_word_list_1,
                    tutorialTextViewRect
                ),
            )
            // Only the constructor is called and the dialog is not kept; it receives the view
            // lifecycle and the screen key, and nothing in this function marks the screen shown.
            TutorialDialog(fragment.requireContext(), fragment.viewLifecycleOwner.lifecycle, tutorialSteps, TinyTargetScreen.WORD_LIST_SCREEN)
        }
    }
}

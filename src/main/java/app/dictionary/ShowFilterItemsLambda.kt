/*
 * Opens the list of choices for one filter: builds FilterItems for letter, branch or deck, stores
 * the filter as selectedFilter, submits the list to filterAdapter and fades the list in.
 */
package app.dictionary

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import views.fadeIn
import com.synoza.R
import com.synoza.ui.main.tabs.dictionary.WordsFiltersItem

class ShowFilterItemsLambda(
    private val fragment: DictionaryTabFragment,
    private val item: WordsFiltersItem
) : () -> Unit {

    override fun invoke() = with(fragment) {
        val wordsData = wordsData ?: return@with
        val language = selectedLanguage
        val items = when (item) {
            filters.letter -> buildLetterItems(language)
            filters.branch -> wordsData.branches.map {
                FilterItem(
                    it.name,
                    it.id.toString(),
                    textSize
                )
            }

            filters.deck -> {
                // Decks come from the branch chosen in the branch filter, so the value "12" lists
                // the decks of branch 12. A value that isn't a number gives -1, and with no
                // matching branch nothing opens.
                val branchId = filters.branch.value.toIntOrNull() ?: -1
                val selectedBranch = wordsData.branches.firstOrNull { it.id == branchId }
                    ?: return@with
                selectedBranch.decks.map {
                    FilterItem(
                        it.name,
                        it.id.toString(),
                        textSize
                    )
                }
            }

            else -> return@with
        }
        // Set only after the items are built, so each early return leaves the current selection
        // untouched.
        selectedFilter = item
        filterAdapter.submitList(items, viewLifecycleOwner.lifecycleScope)
        view?.findViewById<View>(R.id.recyclerFilter)!!.fadeIn()
        // isSelected marks the arrow as already turned, so reopening skips the rotation.
        if (!filterViews[item.viewIndex].isSelected) {
            filterViews[item.viewIndex].findViewById<ImageView>(R.id.imageArrow).animate()
                .setDuration(300)
                .rotation(270f)
            filterViews[item.viewIndex].isSelected = true
        }
    }
}

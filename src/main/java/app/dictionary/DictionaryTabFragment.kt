/*
 * drawData keeps each data update and refilters wordsAdapter with filters, whose names the three
 * filter headers show. Header taps open or close a choice list in recyclerFilter. At most one list
 * is open, tracked by selectedFilter, and opening one first collapses the open one. Search text
 * and the list/grid button act through coroutines launched on the fragment.
 */
package app.dictionary

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.launch
import com.synoza.R
import com.synoza.models.Subject
import com.synoza.models.wordList.WordListWord
import com.synoza.ui.main.tabs.dictionary.DictionaryViewModel
import com.synoza.ui.main.tabs.dictionary.WordsFilters
import com.synoza.ui.main.tabs.dictionary.WordsFiltersItem
import kotlinx.coroutines.Job
import preferences.AppPreferences
import ui.base.DataFragment
import views.fadeOut

/** The main screen's dictionary tab: the words of the subject, narrowed by letter, branch, deck and search. */
class DictionaryTabFragment : DataFragment<DictionaryViewModel.Data>(R.layout.fragment_dictionary_tab) {

    override val viewModel: DictionaryViewModel by viewModels()

    var wordsData: DictionaryViewModel.Data? = null

    /**
     * Both are built lazily, once getString can reach resources. Each call of newFilters gives a
     * separate WordsFilters, and only filters is passed to filterWords.
     */
    val defaultFilters by lazy { newFilters() }
    val filters by lazy { newFilters() }
    var selectedFilter: WordsFiltersItem? = null

    val wordsAdapter = WordsAdapter(OnClickWordReference(this))
    val filterAdapter = FilterItemAdapter(FilterItemClickReference(this))
    var filterViews: List<View> = emptyList()

    /**
     * Null when no user info or subject is stored yet; buildLetterItems then falls back to A to Z.
     */
    val selectedLanguage: Subject.Language? get() = AppPreferences.userInfo.value?.subject?.language
    val textSize: Float get() = resources.getDimension(R.dimen.dictionary_filter_text_size)

    private var searchJob: Job? = null

    private fun newFilters() = WordsFilters(
        WordsFiltersItem(getString(R.string.dictionary_filter_letter), "", 0),
        WordsFiltersItem(getString(R.string.dictionary_filter_branch), "", 1),
        WordsFiltersItem(getString(R.string.dictionary_filter_deck), "", 2),
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The id order fixes indexes 0 to 2, which the listeners and updateFilterViews use. This
        // must come before updateFilterViews below.
        filterViews = listOf(R.id.filterLetter, R.id.filterBranch, R.id.filterDeck).map { view.findViewById(it) }
        filterViews[0].setOnClickListener(FilterOneClickListener(this))
        filterViews[1].setOnClickListener(FilterTwoClickListener(this))
        filterViews[2].setOnClickListener(FilterThreeClickListener(this))
        view.findViewById<RecyclerView>(R.id.recyclerFilter).adapter = filterAdapter
        view.findViewById<RecyclerView>(R.id.recyclerWords).adapter = wordsAdapter
        // On every filtering result the search progress is updated. The word list tutorial is then
        // started in its own coroutine.
        wordsAdapter.callback = { filtering ->
            SearchProgressLambda(this)(filtering)
            launch { showWordListTutorial(this@DictionaryTabFragment, filtering) }
        }
        // Each edit cancels the previous search job before launching one for the new text. Typing
        // 'ca' then 'cat' cancels the job for 'ca'.
        view.findViewById<EditText>(R.id.editSearch).doAfterTextChanged { text ->
            searchJob?.cancel()
            searchJob = launch { searchWords(this@DictionaryTabFragment, text.toString()) }
        }
        view.findViewById<View>(R.id.buttonLayout).setOnClickListener {
            launch { ChangeWordsLayoutManagerReference(this@DictionaryTabFragment)() }
        }
        updateFilterViews()
        collectDataViewModel(viewModel)
    }

    override suspend fun drawData(oldData: DictionaryViewModel.Data?, newData: DictionaryViewModel.Data) {
        super.drawData(oldData, newData)
        wordsData = newData
        wordsAdapter.branches = newData.branches
        wordsAdapter.filterWords(filters, viewLifecycleOwner)
    }

    /** Switches the words between a list and a grid. */
    fun changeWordsLayoutManager() {
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerWords)
        // A grid becomes a list; a list or no layout manager at all becomes a 3-column grid.
        recycler.layoutManager = if (recycler.layoutManager is GridLayoutManager) LinearLayoutManager(context)
        else GridLayoutManager(context, GRID_COLUMNS)
    }

    /** Hides the open filter's choices and turns its arrow back, then runs [onDone]. */
    fun collapseFilters(onDone: () -> Unit) {
        filterViews.filter { it.isSelected }.forEach {
            it.isSelected = false
            // Only open headers are reset; their arrows turn back to 90 degrees over 300 ms.
            it.findViewById<View>(R.id.imageArrow).animate().setDuration(300).rotation(90f)
        }
        val recycler = requireView().findViewById<View>(R.id.recyclerFilter)
        // onDone runs after the fade ends if the choices are visible, and at once otherwise, so
        // callers get it in both cases.
        if (recycler.visibility == View.VISIBLE) recycler.fadeOut(onEnd = onDone) else onDone()
    }

    fun updateFilterViews() {
        listOf(filters.letter, filters.branch, filters.deck).forEach {
            filterViews[it.viewIndex].findViewById<TextView>(R.id.textName).text = it.name
        }
    }

    /** A header opens its filter's choices; the open one closes them. */
    fun onFilterClicked(item: WordsFiltersItem) {
        // Read before collapsing, because the callback clears selectedFilter. Tapping the open
        // header closes its choices for good. Tapping another header closes the open one, then
        // shows the tapped header's choices.
        val open = selectedFilter
        collapseFilters {
            selectedFilter = null
            if (open != item) ShowFilterItemsLambda(this, item)()
        }
    }

    fun startLearnWord(word: WordListWord) {
        // The learn screen receives deckId, the fragment name WORDS, and a nested bundle holding
        // the word id under ARG_WORD_ID.
        findNavController().navigate(
            R.id.action_global_learnScreen,
            bundleOf("deckId" to word.deckId, "fragmentName" to "WORDS", "fragmentArgs" to bundleOf(ARG_WORD_ID to word.id))
        )
    }

    /** The letters of the subject's alphabet. */
    fun buildLetterItems(language: Subject.Language?): List<FilterItem> =
        (if (language?.code == "ar") ARABIC_LETTERS.map { it.toString() } else ('A'..'Z').map { it.toString() })
            .map { FilterItem(it, it, textSize) }

    companion object {
        const val ARG_WORD_ID = "wordId"
        private const val GRID_COLUMNS = 3
        /**
         * buildLetterItems makes one item per character here when the subject's language code is
         * 'ar'; otherwise it uses A to Z.
         */
        private const val ARABIC_LETTERS = "ابتثجحخدذرزسشصضطظعغفقكلمنهوي"
    }
}

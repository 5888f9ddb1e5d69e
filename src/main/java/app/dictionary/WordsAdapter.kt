/*
 * Holds the dictionary's word list and filters it again off the main thread whenever the filters
 * change. filterWords cancels any running pass and tells the callback that filtering started. It
 * then works out the matching words on Dispatchers.Default from a snapshot of branches, submits
 * them to the list adapter and tells the callback that filtering ended. Diffing matches words by
 * id and compares their contents by equality.
 */
package app.dictionary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.synoza.R
import com.synoza.models.wordList.WordListBranch
import com.synoza.models.wordList.WordListWord
import com.synoza.ui.main.tabs.dictionary.WordsFilters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase

/** The dictionary's words that pass the filters, each word once; [callback] hears true while filtering, then false. */
class WordsAdapter(val onWordClick: (WordListWord) -> Unit) : BaseListAdapter<WordListWord>(emptyList()) {

    /**
     * Set by the screen; it receives true when a pass starts and false when it ends, both on the
     * main thread of the lifecycle scope.
     */
    var callback: ((Boolean) -> Unit)? = null

    /**
     * The tree that filtering reads; assigning it does not filter again, so filterWords must be
     * called afterwards.
     */
    var branches: List<WordListBranch> = emptyList()

    /**
     * The pass currently running, kept so that a newer call can cancel it.
     */
    private var filtering: Job? = null

    fun wordAt(position: Int): WordListWord = getItem(position)

    fun filterWords(filters: WordsFilters, lifecycleOwner: LifecycleOwner) {
        // Cancelling the old pass keeps it from submitting stale results; a pass cancelled midway
        // never sends its false, but the new pass sends true at once.
        filtering?.cancel()
        filtering = lifecycleOwner.lifecycleScope.launch {
            notifyFilteringStarted(this@WordsAdapter)
            // A local snapshot, so the background work sees one list even if branches is
            // reassigned meanwhile.
            val branches = branches
            submit(withContext(Dispatchers.Default) { filter(branches, filters) })
            notifyFilteringFinished(this@WordsAdapter)
        }
    }

    private fun filter(branches: List<WordListBranch>, filters: WordsFilters): List<WordListWord> {
        // Deck ids of the branch the filter names; null when no branch's id matches the filter
        // value, and null lets every deck through.
        val branchDecks = branches.firstOrNull { it.id.toString() == filters.branch.value }?.decks?.map { it.id }
        // Trimmed so that spaces typed before or after the text don't stop matches; matching
        // ignores case.
        val search = filters.searchText.trim()
        // A word filed in several decks appears once per deck; filtering before distinctBy lets
        // such a word pass a deck filter through whichever copy matches. Example: letter "ا" with
        // no other filter keeps "أب" (its first letter becomes ا) and drops "باب".
        return branches.flatMap { branch -> branch.decks.flatMap { it.words } }.filter { word ->
            (filters.letter.value.isEmpty() || letterOf(word.text) == filters.letter.value) &&
                (branchDecks == null || word.deckId in branchDecks) &&
                (filters.deck.value.isEmpty() || word.deckId.toString() == filters.deck.value) &&
                word.text.contains(search, ignoreCase = true)
        }.distinctBy { it.id }
    }

    /** The word's first letter as the letter filter names it: upper case, an alif with hamza or madda as a plain alif. */
    private fun letterOf(text: String) = text.take(1).uppercase().replace(Regex("[أإآ]"), "ا")

    /**
     * Identity is the word id, so an edited word is diffed as a change rather than a removal
     * followed by an insertion.
     */
    override fun areItemsTheSame(old: WordListWord, new: WordListWord) = old.id == new.id

    /**
     * Content equality uses WordListWord's equals, so a row is bound again only when equals
     * reports a difference.
     */
    override fun areContentsTheSame(old: WordListWord, new: WordListWord) = old == new

    /**
     * Each holder gets its click listener once, when it is created, rather than on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_word_list_word_deck, parent, false)
    ).also { it.itemView.setOnClickListener(WordsItemClickListener(this, it)) }

    /**
     * The child views are looked up once per holder, not on each bind.
     */
    class ViewHolder(view: View) : ViewHolderBase<WordListWord>(view) {
        private val textName: TextView = view.findViewById(R.id.textName)
        private val imageCurrentLearned: ImageView = view.findViewById(R.id.imageCurrentLearned)

        override fun bind(item: WordListWord, payload: ListPayload<*>?) {
            textName.text = item.text
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not the mark
            // shows.
            imageCurrentLearned.visibility = if (item.currentLearned) View.VISIBLE else View.INVISIBLE
        }
    }
}

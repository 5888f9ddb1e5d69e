/*
 * Debounces dictionary search: stores the typed text in the fragment's filters, then reruns the
 * adapter's filtering.
 */
package app.dictionary

import kotlinx.coroutines.delay

internal suspend fun searchWords(fragment: DictionaryTabFragment, text: String) {
    // Waits 500 ms first; cancelling during the wait skips this search.
    delay(500)
    fragment.filters.searchText = text
    fragment.wordsAdapter.filterWords(filters = fragment.filters, lifecycleOwner = fragment.viewLifecycleOwner)
}

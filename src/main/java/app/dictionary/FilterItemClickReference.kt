/*
 * Applies a tapped filter choice: copies its name and value into the open filter, then, in the
 * block given to collapseFilters, resets the other filters, refreshes the filter views and
 * refilters the words.
 */
package app.dictionary

class FilterItemClickReference(
    private val fragment: DictionaryTabFragment
) : Function1<FilterItem, Unit> {

    override fun invoke(item: FilterItem) {
        fragment.selectedFilter?.name = item.name
        fragment.selectedFilter?.value = item.value
        fragment.collapseFilters {
            with(fragment) {
                if (selectedFilter == filters.letter) {
                    filters.branch.copyFrom(defaultFilters.branch)
                    filters.deck.copyFrom(defaultFilters.deck)
                } else if (selectedFilter == filters.branch) {
                    filters.letter.copyFrom(defaultFilters.letter)
                    filters.deck.copyFrom(defaultFilters.deck)
                }
                updateFilterViews()
                wordsAdapter.filterWords(filters = filters, lifecycleOwner = viewLifecycleOwner)
                // Cleared last, since the comparisons above read it; choosing a deck resets no
                // other filter.
                selectedFilter = null
            }
        }
    }
}

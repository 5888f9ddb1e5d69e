package app.dictionary

class FilterItemClickReference(
    private val fragment: DictionaryTabFragment
) : Function1<FilterItem, Unit> {

    override fun invoke(item: FilterItem) {
        // A null selection leaves every filter unchanged.
        fragment.selectedFilter?.name = item.name
        fragment.selectedFilter?.value = item.value
        fragment.collapseFilters {
            with(fragment) {
                // A pick in the first or second filter resets the other two to defaults; a pick in
                // the third keeps them.
                if (selectedFilter == filters.first) {
                    filters.second.copyFrom(defaultFilters.second)
                    filters.third.copyFrom(defaultFilters.third)
                } else if (selectedFilter == filters.second) {
                    filters.first.copyFrom(defaultFilters.first)
                    filters.third.copyFrom(defaultFilters.third)
                }
                updateFilterViews()
                wordsAdapter.filterWords(filters = filters, lifecycleOwner = viewLifecycleOwner)
                // Cleared after collapsing, so the next open starts with no filter selected.
                selectedFilter = null
            }
        }
    }
}

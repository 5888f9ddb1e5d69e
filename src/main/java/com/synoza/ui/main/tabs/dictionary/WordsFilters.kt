/*
 * Holds the word list's filter state: three named filter items, the search text and a filter type.
 */
package com.synoza.ui.main.tabs.dictionary

enum class WordsFilterType { ALL, WORDS }

/** One filter of the word list: the shown [name], the [value] it narrows by ("" for none), its header's index. */
data class WordsFiltersItem(var name: String, var value: String, val viewIndex: Int) {

    /**
     * Copies only the shown name and the value; viewIndex stays, so the item remains tied to its
     * own header.
     */
    fun copyFrom(other: WordsFiltersItem) {
        name = other.name
        value = other.value
    }
}

/** The word list's filters: a letter, a branch id, a deck id of that branch, then the search text. */
class WordsFilters(
    val letter: WordsFiltersItem,
    val branch: WordsFiltersItem,
    val deck: WordsFiltersItem,
    var searchText: String = "",
    val filterType: WordsFilterType = WordsFilterType.ALL,
)

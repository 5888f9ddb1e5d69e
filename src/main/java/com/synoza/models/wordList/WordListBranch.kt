/*
 * Nests the dictionary as branch, then deck, then word; a word's decks holds WordListWord entries
 * again, one per deck containing it.
 */
package com.synoza.models.wordList

import kotlinx.serialization.Serializable

/**
 * The dictionary: branches, their decks, and the words of each deck.
 */
@Serializable
data class WordListBranch(val id: Int, val name: String, val decks: List<WordListDeck> = emptyList())

/**
 * A deck's words default to an empty list when the JSON has none.
 */
@Serializable
data class WordListDeck(val id: Int, val name: String, val words: List<WordListWord> = emptyList())

/**
 * A word as it stands in one deck (deckId); decks lists the word in every deck that has it.
 * deckName is filled in by the app.
 */
@Serializable
data class WordListWord(
    val id: Int,
    val text: String,
    val deckId: Int = 0,
    val currentLearned: Boolean = false,
    val decks: List<WordListWord> = emptyList(),
    var deckName: String = "",
)

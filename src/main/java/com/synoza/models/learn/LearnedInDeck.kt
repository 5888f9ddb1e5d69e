package com.synoza.models.learn

import kotlinx.serialization.Serializable

/**
 * Whether a word is learned in the deck it is shown in.
 */
@Serializable
data class LearnedInDeck(val deckId: Int = 0, val learned: Boolean = false)

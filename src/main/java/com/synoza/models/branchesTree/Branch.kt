/*
 * A learning-tree branch as read from JSON, with its level's name and colour and its deck rows.
 * The learned flag is derived from percent: 99.5 gives false and 100 gives true. color, list and
 * arena add no data; they return levelColor and decks.
 */
package com.synoza.models.branchesTree

import kotlinx.serialization.Serializable

/**
 * A branch of the learning tree. percent is how much of it is learned; levelColor is a
 * "#RRGGBB" text.
 */
@Serializable
data class Branch(
    val id: Int,
    val levelId: Int = 0,
    val name: String,
    val description: String = "",
    val levelName: String = "",
    val level: Int = 0,
    val isUnlocked: Boolean = false,
    val levelColor: String = "",
    val score: Int = 0,
    val isHidden: Boolean = false,
    val order: Int = 0,
    val percent: Float = 0f,
    val decks: List<DeckList> = emptyList(),
    val hasPlan: Boolean = false,
) {
    // read under these names by the branch cards and the learn screen
    val color: String get() = levelColor
    val list: List<DeckList> get() = decks

    /** Every deck of the branch is learned (My Space lists these). */
    val learned: Boolean get() = percent >= 100f
    // the missions list looks for a task's deck under this name (in a branch with a plan)
    val arena: List<DeckList> get() = decks
}

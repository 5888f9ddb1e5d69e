/*
 * A branch's deck row as read from JSON, with its exam, exercise counts and a plan of exercise
 * ids. The learned and completed flags are computed from the counts, and several properties only
 * mirror fields under other names.
 */
package com.synoza.models.branchesTree

import kotlinx.serialization.Serializable

/**
 * A deck row of a branch. isCurrent marks the deck open in the learn screen.
 */
@Serializable
data class DeckList(
    val id: Int,
    val name: String,
    val isUnlocked: Boolean = false,
    val state: Int = 0,
    val percent: Float = 0f,
    val exam: DeckExam? = null,
    val isCurrent: Boolean = false,
    val branchId: Int = 0,
    val exercises: Exercises = Exercises(),
    val hasPlan: Boolean = false,
    val plan: Plan = Plan(null),
) {
    /** How many exercises the deck has and how many of them are learned. */
    @Serializable
    data class Exercises(val total: Int = 0, val learned: Int = 0) {
        /**
         * Compares the two counts. 3 of 5 gives false, while 0 of 0 gives true, so a deck with no
         * exercises counts as completed.
         */
        val completed: Boolean get() = learned >= total
    }

    /** Everything in the deck is learned. */
    val learned: Boolean get() = percent >= 100f

    // the deck lists read the flags under these names
    val isOpen: Boolean get() = isUnlocked
    val isAvailable: Boolean get() = isUnlocked
    val selected: Boolean get() = isCurrent
    val isSelected: Boolean get() = isCurrent

    // the missions list finds a task's deck by this id and by its plan: the exercise ids tasks can name
    val deckId: Int get() = id

    /**
     * ids may be null, and the default plan is Plan(null), not an empty list.
     */
    @Serializable
    data class Plan(val ids: List<Int>?)
}

/*
 * The deck state the learn screen works from: progress, counters and the optional exam with its
 * start state, availability and status.
 */
package com.synoza.models.learn

import com.synoza.models.branchesTree.ExamStatus
import kotlinx.serialization.Serializable

/**
 * Progress of the deck open in the learn screen. progress is a percent; a deck with a
 * prerequisite stays locked until that deck is learned. exam is set for exam decks.
 */
@Serializable
data class LearnDeck(
    val id: Int,
    val prerequisite: Int? = null,
    val isUnlocked: Boolean = true,
    val progress: Float = 0f,
    val learnedCount: Int = 0,
    val totalCount: Int = 0,
    val exam: Exam? = null,
) {
    // the words tab reads the counters under these names
    val passedCount: Int get() = learnedCount
    val total: Int get() = totalCount

    /**
     * info is set while the exam can be taken; status once an attempt is finished.
     */
    @Serializable
    data class Exam(
        val state: State = State(),
        val info: Info? = null,
        val status: ExamStatus? = null,
    )

    @Serializable
    data class State(val isStarted: Boolean = false, val isCompleted: Boolean = false) {
        /**
         * True only when started and not completed: (true, false) gives true, while (true, true)
         * and (false, false) give false.
         */
        fun isActive() = isStarted && !isCompleted
    }

    @Serializable
    data class Info(val available: Boolean = false) {
        /**
         * Returns the available field, which is false by default.
         */
        fun isAvailable() = available
    }
}

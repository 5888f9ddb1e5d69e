/*
 * Models word trainings: finished ones with the branches they covered, branches offered for a new
 * one with a user-set checked flag, the words to train, and word and phrase counts.
 */
package com.synoza.models.trainings

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A finished word training: date in ms, duration in ms, and the branches it trained.
 */
@Serializable
data class Training(
    val id: Int,
    val date: Long,
    val wordsCount: Int = 0,
    val phrasesCount: Int = 0,
    val duration: Long = 0,
    val branches: List<TrainingBranch> = emptyList(),
) {
    /**
     * Transient, so the expanded state is never encoded and is false after every decode.
     */
    @Transient
    var expanded: Boolean = false
}

/**
 * A branch as recorded in a finished training.
 */
@Serializable
data class TrainingBranch(val name: String, val levelName: String = "", val levelColor: String = "")

/**
 * A branch that can be chosen for a training; checked is the user's choice.
 */
@Serializable
data class TrainingsBranch(
    val id: Int,
    val name: String,
    val levelName: String = "",
    val levelColor: String = "",
    var checked: Boolean = false,
)

@Serializable
data class TrainingWord(val id: Int, val text: String, val translation: String = "", val phrase: Boolean = false)

@Serializable
data class TrainingsCounts(val words: TrainingsCountsItem, val phrases: TrainingsCountsItem)

/**
 * Of total learned items, trained have been trained and learned are known.
 */
@Serializable
data class TrainingsCountsItem(val total: Int, val trained: Int, val learned: Int) {
    /**
     * count is total under another name.
     */
    val count: Int get() = total
}

/*
 * A pending homework read from JSON. The payload subtype is chosen by the serial names exercise
 * and homework_todo, while type is read as its own field alongside it.
 */
package com.synoza.models.learn.homeworks

import com.synoza.models.learn.exercises.ExerciseDataQuestion
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A homework still to be done; date in ms. An EXERCISE entry carries ExerciseData, a
 * HOMEWORK_TODO entry HomeworkTodoData.
 */
@Serializable
data class HomeworkListPending<out P : HomeworkListPending.Payload>(
    val id: Int,
    val type: PendingType,
    val date: Long,
    val data: P,
) {
    @Serializable
    enum class PendingType {
        EXERCISE,
        HOMEWORK_TODO,
    }

    @Serializable
    sealed class Payload

    /**
     * The exercise's deck, with its branch and level; each may still be locked.
     */
    @Serializable
    @SerialName("exercise")
    data class ExerciseData(
        val level: Level,
        val branch: Part,
        val deck: Part,
        val question: ExerciseDataQuestion,
        val exerciseId: Int = 0,
    ) : Payload()

    /**
     * A to-do entry carries only its question.
     */
    @Serializable
    @SerialName("homework_todo")
    data class HomeworkTodoData(val question: ExerciseDataQuestion) : Payload()

    /**
     * The exercise's level: an unlocked flag and an image URL under details.
     */
    @Serializable
    data class Level(val isUnlocked: Boolean = false, val details: Details = Details())

    @Serializable
    data class Details(val imageUrl: String = "")

    /**
     * Used for both the branch and the deck: an id, a name and an unlocked flag, defaulting to 0,
     * empty and false.
     */
    @Serializable
    data class Part(val id: Int = 0, val name: String = "", val isUnlocked: Boolean = false)
}

/**
 * The list arrives wrapped in an object under the result key.
 */
@Serializable
data class HomeworkListPendingObject(val result: List<HomeworkListPending<HomeworkListPending.Payload>>)

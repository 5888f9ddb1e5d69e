/*
 * A homework list entry whose data is one of two subtypes. The subtypes are told apart in JSON by
 * the serial names exercise and homework_todo.
 */
package com.synoza.models.learn.homeworks

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An entry of the user's homework list; data tells what the homework was given for.
 */
@Serializable
data class HomeworkList<out T : HomeworkList.HomeworkData>(val id: Int, val data: T) {

    @Serializable
    sealed class HomeworkData

    @Serializable
    @SerialName("exercise")
    data class ExerciseData(val deckId: Int, val exerciseId: Int) : HomeworkData()

    @Serializable
    @SerialName("homework_todo")
    data class HomeworkTodoData(val todoId: Int) : HomeworkData()
}

/**
 * The list arrives wrapped in an object under the value key.
 */
@Serializable
data class HomeworkListObject(val value: List<HomeworkList<HomeworkList.HomeworkData>>)

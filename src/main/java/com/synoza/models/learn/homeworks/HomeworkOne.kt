/*
 * One submitted homework read from JSON, with the user's answer, the teacher's reply and a payload
 * typed by HomeworkData. The payload subtypes are picked by the serial names exercise and
 * homework_todo, and only the to-do one carries hasCode.
 */
package com.synoza.models.learn.homeworks

import com.synoza.models.ApiFileUrl
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One submitted homework: its review status and date (ms), byCode when it was approved with a
 * code, the teacher's review and the user's answer.
 */
@Serializable
data class HomeworkOne<out T : HomeworkOne.HomeworkData>(
    val id: Int,
    val status: HomeworkStatus,
    val date: Long,
    val byCode: Boolean = false,
    val teacherData: TeacherData? = null,
    val userData: UserData? = null,
    val data: T,
) {
    // the edit screen reads the payload under this name
    val homeworkData: T get() = data

    /**
     * Bounds the type parameter; the sealed Data below implements it.
     */
    interface HomeworkData

    @Serializable
    sealed class Data : HomeworkData

    @Serializable
    @SerialName("exercise")
    data class ExerciseData(val question: ExerciseDataQuestion) : Data()

    @Serializable
    @SerialName("homework_todo")
    data class HomeworkTodoData(val question: ExerciseDataQuestion, val hasCode: Boolean = false) : Data()

    /**
     * The teacher's reply may hold a comment, HTML, an image and two audio files, each of them
     * optional.
     */
    @Serializable
    data class TeacherData(
        val comment: String = "",
        val html: String? = null,
        val image: ApiFileUrl? = null,
        val audio: ApiFileUrl? = null,
        val audioComment: ApiFileUrl? = null,
    )

    @Serializable
    data class UserData(
        val text: String = "",
        val photos: List<ApiFileUrl> = emptyList(),
        val audio: ApiFileUrl? = null,
    )
}

/**
 * The homework arrives wrapped in an object under the homework key.
 */
@Serializable
data class HomeworkOneObject(val homework: HomeworkOne<HomeworkOne.Data>)

package com.synoza.models.learn.exercises

import com.synoza.models.learn.homeworks.HomeworkOne
import kotlinx.serialization.Serializable
import models.ExerciseData

/**
 * One exercise of a deck. index is how many wrong answers move on to the next exercise (0: never);
 * readOnly exercises of a finished exam only show their result. A homework-type exercise carries
 * its homework's id and, once sent, the homework.
 */
@Serializable
data class Exercise<out T : ExerciseData>(
    val id: Int,
    val content: T,
    val index: Int = 0,
    val isLocked: Boolean = false,
    val isLearned: Boolean = false,
    val readOnly: Boolean = false,
    val isExam: Boolean = false,
    val homeworkId: Int? = null,
    val homework: HomeworkOne<HomeworkOne.Data>? = null,
) {
    // the homework screen reads the content under this name
    val data: T get() = content
}

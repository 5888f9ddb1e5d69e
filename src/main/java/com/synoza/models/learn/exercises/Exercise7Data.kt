/*
 * Content of exercise type 7. Its appendix may be null, unlike the other exercise contents, where
 * it defaults to an empty Appendix.
 */
package com.synoza.models.learn.exercises

import com.synoza.models.learn.homeworks.HomeworkAnswerType
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import models.ExerciseData

/**
 * A homework-type exercise, answered with text and photos or with audio; hasCode answers may be
 * approved with a code.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class Exercise7Data(
    val question: ExerciseDataQuestion = ExerciseDataQuestion(),
    val appendix: Appendix? = null,
    val answer: Answer = Answer(),
) : ExerciseData {
    /**
     * EncodeDefault writes the fixed 7 even when defaults are not encoded.
     */
    @EncodeDefault
    override val type: Int = 7

    /**
     * Defaults to a TEXT answer without a code.
     */
    @Serializable
    data class Answer(val type: HomeworkAnswerType = HomeworkAnswerType.TEXT, val hasCode: Boolean = false)
}

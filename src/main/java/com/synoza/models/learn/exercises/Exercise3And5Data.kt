/*
 * Unlike the other exercise contents, type is a constructor field, so the 3 or 5 comes from the
 * JSON rather than being fixed.
 */
package com.synoza.models.learn.exercises

import kotlinx.serialization.Serializable
import models.ExerciseData

/**
 * Sentence building (types 3 and 5): answer.text is the sentence, answer.words the words to
 * build it from (with any extra ones).
 */
@Serializable
data class Exercise3And5Data(
    override val type: Int,
    val question: ExerciseDataQuestion = ExerciseDataQuestion(),
    val appendix: Appendix = Appendix(),
    val answer: Answer = Answer(),
) : ExerciseData {

    @Serializable
    data class Answer(val text: String = "", val words: List<String> = emptyList())
}

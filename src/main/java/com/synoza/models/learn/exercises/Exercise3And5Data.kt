package com.synoza.models.learn.exercises

import kotlinx.serialization.Serializable
import models.ExerciseData

/**
 * Sentence building (types 3 and 5): the words come shuffled, and answer is the sentence's words
 * in order.
 */
@Serializable
data class Exercise3And5Data(
    override val type: Int,
    val question: ExerciseDataQuestion = ExerciseDataQuestion(),
    val appendix: Appendix = Appendix(),
    val words: List<String> = emptyList(),
    val answer: List<String> = emptyList(),
) : ExerciseData

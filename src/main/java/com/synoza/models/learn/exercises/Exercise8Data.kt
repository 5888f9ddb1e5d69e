/*
 * Content of exercise type 8, read from JSON: a prompt, an answer text and the pairs to match.
 */
package com.synoza.models.learn.exercises

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import models.ExerciseData

/**
 * Word pairs to match: each item is [left, right].
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class Exercise8Data(
    val prompt: String = "",
    val answer: String = "",
    val pairs: Pairs = Pairs(),
) : ExerciseData {
    /**
     * EncodeDefault writes the fixed 8 even when defaults are not encoded.
     */
    @EncodeDefault
    override val type: Int = 8

    @Serializable
    data class Pairs(val items: List<List<String>> = emptyList())
}

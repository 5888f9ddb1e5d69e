/*
 * Content of exercise type 11, read from JSON. Answer.type tells which of the answer lists, or
 * keyboardAnswer, is in use, with UNKNOWN for values not listed. Only answer must be present;
 * question and details default to empty.
 */
package com.synoza.models.learn.exercises

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import models.ExerciseData
import serializers.FallbackEnumSerializer

/**
 * A question answered by choosing texts, images or audios (the correct ones flagged) or by typing
 * keyboardAnswer.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class Exercise11Data(
    val question: ExerciseDataQuestion = ExerciseDataQuestion(),
    val questionDetails: Appendix = Appendix(),
    val answer: Answer,
) : ExerciseData {
    /**
     * EncodeDefault makes the fixed 11 appear in the encoded output even when defaults are
     * otherwise left out.
     */
    @EncodeDefault
    override val type: Int = 11

    @Serializable
    data class Answer(
        val type: Type,
        val textAnswers: List<TextAnswer> = emptyList(),
        val imageAnswers: List<ImageAnswer> = emptyList(),
        val audioAnswers: List<AudioAnswer> = emptyList(),
        val keyboardAnswer: String = "",
    ) {
        @Serializable(with = Type.Companion::class)
        enum class Type {
            SELECT_TEXT,
            SELECT_IMAGE,
            SELECT_AUDIO,
            KEYBOARD,
            UNKNOWN;

            /**
             * UNKNOWN is the value handed to FallbackEnumSerializer.
             */
            companion object : FallbackEnumSerializer<Type>(Type::class, UNKNOWN)
        }

        /**
         * Each answer choice carries its own correctness flag, which is false unless sent.
         */
        @Serializable
        data class TextAnswer(val text: String, val isCorrect: Boolean = false)

        @Serializable
        data class ImageAnswer(val image: ApiFileUrl, val isCorrect: Boolean = false)

        @Serializable
        data class AudioAnswer(val audio: ApiFileUrl, val isCorrect: Boolean = false)
    }
}

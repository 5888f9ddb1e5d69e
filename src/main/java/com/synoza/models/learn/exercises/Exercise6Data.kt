/*
 * Letter tracing content of type 6, read from JSON. The letter's strokes are nested lists of
 * numbers, while the hand animation's points are decoded straight into PointF through
 * PointFSerializer.
 */
package com.synoza.models.learn.exercises

import android.graphics.PointF
import com.synoza.models.ApiFileUrl
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import models.ExerciseData
import serializers.PointFSerializer

/**
 * Letter tracing: image is the letter, letter its tracks as [x, y] fractions of the image, and
 * drawings the animated hand that shows how to write it.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class Exercise6Data(
    val question: ExerciseDataQuestion = ExerciseDataQuestion(),
    val image: ApiFileUrl? = null,
    val letter: Letter = Letter(),
    val drawings: List<Drawing> = emptyList(),
) : ExerciseData {
    /**
     * EncodeDefault writes the fixed 6 even when defaults are not encoded.
     */
    @EncodeDefault
    override val type: Int = 6

    // the letter builder reads the image through content, as from an Exercise
    val content: Exercise6Data get() = this

    /**
     * tracks is a list of strokes, each a list of [x, y] pairs, and guideTrack is one such stroke.
     * aspectRatio is -1 unless it is sent.
     */
    @Serializable
    data class Letter(
        val tracks: List<List<List<Float>>> = emptyList(),
        val guideTrack: List<List<Float>> = emptyList(),
        val aspectRatio: Float = -1f,
    )

    /**
     * timeline holds the clips of one drawing and is empty by default.
     */
    @Serializable
    data class Drawing(val timeline: List<Clip> = emptyList())

    /**
     * Sounds to play, then the path to trace after waiting timeBeforeAnimation ms.
     */
    @Serializable
    data class Clip(
        val voices: List<Voice> = emptyList(),
        val points: List<@Serializable(with = PointFSerializer::class) PointF> = emptyList(),
        val timeBeforeAnimation: Int = 0,
    )

    @Serializable
    data class Voice(val url: String)
}

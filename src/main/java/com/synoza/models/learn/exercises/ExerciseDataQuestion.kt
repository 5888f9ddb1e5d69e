package com.synoza.models.learn.exercises

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

/**
 * The question of an exercise: text, an optional audio and image, and a video URL (empty for
 * none).
 */
@Serializable
data class ExerciseDataQuestion(
    val text: String = "",
    val audio: ApiFileUrl? = null,
    val image: ApiFileUrl? = null,
    val video: String = "",
)

/**
 * Extra theory (HTML) that goes with a question; null when there is none.
 */
@Serializable
data class Appendix(val theory: String? = null)

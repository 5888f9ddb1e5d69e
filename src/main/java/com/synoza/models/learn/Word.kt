/*
 * Serializable vocabulary entry; audio, image and learnedInDeck may be absent from decoded input
 * and then stay null, while the learned flags can be changed in place.
 */
package com.synoza.models.learn

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

@Serializable
data class Word(
    val id: Int,
    val source: String,
    val translation: String,
    val transcription: String,
    val audio: ApiFileUrl? = null,
    val image: ApiFileUrl? = null,
    val phrase: Boolean,
    val passed: Boolean,
    var learned: Boolean,
    var currentLearned: Boolean,
    val learnedInDeck: LearnedInDeck? = null
)

/*
 * One deck read from JSON. It holds counts of its videos, words and exercises, its theory as HTML
 * with an optional PDF, and its exam if it has one.
 */
package com.synoza.models.branchesTree

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

/**
 * One deck with what it holds. available: the user may open it at all; isUnlocked: its
 * prerequisites are learned. percent is how much of it is learned.
 */
@Serializable
data class DeckOne(
    val id: Int,
    val title: String,
    val branchId: Int = 0,
    val available: Boolean = false,
    val isUnlocked: Boolean = false,
    val percent: Float = 0f,
    val videos: Count = Count(),
    val theory: Theory = Theory(),
    val words: Count = Count(),
    val exercises: Count = Count(),
    val exam: DeckExam? = null,
) {
    /**
     * Wraps a number that arrives as an object with a count field.
     */
    @Serializable
    data class Count(val count: Int = 0)

    @Serializable
    data class Theory(val html: String = "", val pdf: ApiFileUrl? = null)
}

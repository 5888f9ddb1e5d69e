/*
 * The learned subject as read from JSON. Its language carries a code and whether text runs right
 * to left.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

/**
 * The subject the user learns.
 */
@Serializable
data class Subject(
    val id: Int = 0,
    val name: String,
    val type: TopicType = TopicType.UNKNOWN,
    val language: Language = Language(),
    val hasAccess: Boolean = false,
    val isAvailable: Boolean = false,
    val hasDeckHelp: Boolean = false,
) {
    /**
     * Another name for hasDeckHelp.
     */
    val showHelp: Boolean get() = hasDeckHelp

    @Serializable
    data class Language(val code: String = "", val isRtl: Boolean = false)
}

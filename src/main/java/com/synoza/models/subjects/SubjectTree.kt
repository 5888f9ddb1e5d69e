package com.synoza.models.subjects

import kotlinx.serialization.Serializable

/**
 * A subject the user may choose; code is its language code. price, purchased, progress and isOpen
 * are set only for subjects sold separately.
 */
@Serializable
data class SubjectTree(
    val id: Int,
    val name: String,
    val description: String = "",
    val code: String = "",
    val price: Float? = null,
    val purchased: Boolean? = null,
    val progress: Float? = null,
    val isOpen: Boolean? = null,
)

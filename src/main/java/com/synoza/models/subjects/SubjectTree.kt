package com.synoza.models.subjects

import kotlinx.serialization.Serializable

/**
 * A subject the company offers, as the subject choice lists it. price is null or 0 for a free
 * subject; code is the language the subject is taught in.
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

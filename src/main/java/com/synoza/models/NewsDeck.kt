/*
 * Serializable pairing of a numeric deck id with its name.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class NewsDeck(
    val id: Int,
    val name: String
)

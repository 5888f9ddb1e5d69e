/*
 * Serializable pair of a file's name and path, both required when decoding.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class UploadApiFile(
    val name: String,
    val path: String,
)

package com.synoza.models

import kotlinx.serialization.Serializable

/**
 * A news item read from JSON; its image and linked deck may be absent.
 */
@Serializable
data class News(
    val id: Int,
    val name: String,
    val title: String = "",
    val text: String = "",
    val content: String = "",
    val url: String = "",
    val image: ApiFileUrl? = null,
    val deck: NewsDeck? = null,
)

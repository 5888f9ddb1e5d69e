package com.synoza.models.learn.homeworks

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

/**
 * A homework given by the teacher outside the decks, with what the user has sent so far.
 */
@Serializable
data class HomeworkTodo(
    val id: Int,
    val studentText: String = "",
    val studentFile: ApiFileUrl? = null,
    val isReadonly: Boolean = false,
)

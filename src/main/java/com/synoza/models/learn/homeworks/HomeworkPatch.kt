package com.synoza.models.learn.homeworks

import com.synoza.models.UploadApiFile
import kotlinx.serialization.Serializable

/**
 * An answer sent for a homework: text, uploaded photos or audio, and the approval code if given.
 */
@Serializable
data class HomeworkPatch(
    val text: String? = null,
    val photos: List<UploadApiFile> = emptyList(),
    val audio: UploadApiFile? = null,
    val passCode: String? = null,
)

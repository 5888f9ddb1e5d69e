/*
 * Builds the HomeworkPatch for a homework answer, uploading one file at a time in list order:
 * local photos go as image/jpeg, and the audio goes as audio/aac when it has a file. A photo
 * without a file reuses its URL path and is named by the last segment, so /a/b/p1.jpg gives
 * p1.jpg.
 */
package com.synoza.ui.homework

import app.network.SynozaApi
import com.synoza.models.UploadApiFile
import com.synoza.models.learn.homeworks.HomeworkPatch
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The answer a homework or a to-do sends: photos taken here and the recorded [audio] are
 * uploaded first, photos already on the server keep their path; a blank pass code is none.
 */
internal suspend fun SynozaApi.homeworkPatch(
    photos: List<HomeworkEditFragment.Photo>,
    audio: HomeworkEditFragment.Photo?,
    text: String?,
    passCode: String,
) = HomeworkPatch(
    text = text,
    photos = photos.map { photo ->
        photo.file?.let { upload(it, "image/jpeg") } ?: photo.url!!.path.let { UploadApiFile(it.substringAfterLast('/'), it) }
    },
    audio = audio?.file?.let { upload(it, "audio/aac") },
    passCode = passCode.ifBlank { null },
)

/**
 * Sends the file as the multipart part "file" to the "homeworks" resource.
 */
private suspend fun SynozaApi.upload(file: File, type: String): UploadApiFile =
    uploadResource("homeworks", MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(type.toMediaType()))).file

/*
 * Request bodies as data classes that kotlinx.serialization encodes for the matching API call.
 * Fields with defaults, such as the nulls of UserInfoEditRequest and the empty learned list, may
 * be left out by the caller; every other field must be given.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

/*
 * Request bodies of app.network.SynozaApi.
 */

@Serializable
data class LoginRequest(val email: String, val password: String)

/**
 * All four fields are plain Strings with no defaults, so a registration cannot be built without
 * invitedToken.
 */
@Serializable
data class RegistrationRequest(
    val invitedToken: String,
    val name: String,
    val email: String,
    val password: String,
)

@Serializable
data class ChangeSubjectRequest(val subjectId: Int)

@Serializable
data class CheckEmailRequest(val email: String)

/**
 * Only the fields of the edited mode are set; the others stay null.
 */
@Serializable
data class UserInfoEditRequest(
    val name: String? = null,
    val email: String? = null,
    val oldPassword: String? = null,
    val newPassword: String? = null,
)

@Serializable
data class RequestPasswordResetRequest(val email: String)

@Serializable
data class PasswordResetRequest(val token: String, val password: String)

@Serializable
data class FirebaseTokensRequest(val token: String)

@Serializable
data class SupportMessageRequest(val subject: String, val message: String)

/**
 * Marks a word, video or exercise of a deck: learned (or answered correctly), skipped, and the
 * number of attempts.
 */
@Serializable
data class ResourceSendRequest(val learned: Boolean, val skipped: Boolean, val attempts: Int)

/**
 * event is the kind of request, value the deck it is asked for.
 */
@Serializable
data class RequestEventRequest(val event: Int, val value: Int)

/**
 * branches has no default, so an empty list is still encoded rather than dropped.
 */
@Serializable
data class TrainingWordsStartRequest(val branches: List<Int>)

/**
 * learned holds the ids of the words and phrases answered as known.
 */
@Serializable
data class TrainingWordsFinishRequest(
    val wordsCount: Int,
    val phrasesCount: Int,
    val duration: Long,
    val learned: List<Int> = emptyList(),
)

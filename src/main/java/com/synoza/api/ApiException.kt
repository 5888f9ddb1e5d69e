package com.synoza.api

/**
 * A failed API or IO call: the HTTP status (500 for local failures), the message to show, the
 * server's details, and an optional action that repeats the call.
 */
data class ApiException(
    val statusCode: Int,
    override val message: String,
    val details: String?,
    override val cause: Throwable? = null,
    val retry: (() -> Unit)? = null,
) : Exception(message, cause)

package com.synoza.models

import kotlinx.serialization.Serializable

/**
 * A span of app use, start and end in ms.
 */
@Serializable
data class Session(val start: Long, val end: Long)

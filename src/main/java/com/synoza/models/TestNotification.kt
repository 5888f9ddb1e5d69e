package com.synoza.models

import kotlinx.serialization.Serializable

/**
 * A notification with only a body text, read from JSON.
 */
@Serializable
data class TestNotification(val body: String)

/*
 * A value with its bound; learned is another name for value.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

/**
 * One counter: value is the count shown, total what it counts out of (0 when it has no bound).
 */
@Serializable
data class CountsItem(val total: Int = 0, val value: Int = 0) {
    val learned: Int get() = value
}

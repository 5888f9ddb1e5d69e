package com.synoza.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A calendar event. date is in ms; a price above 0 makes it a paid event.
 */
@Serializable
data class Event(
    val id: Int,
    val name: String,
    val currency: String = "",
    val price: Float = 0f,
    val date: Long,
    val description: String = "",
    val persons: Int = 0,
    val online: Boolean = false,
    val url: String = "",
    val deck: EventDeck? = null,
    var isInterested: Boolean = false,
    var isPaid: Boolean = false,
) {
    /**
     * Set by lists to drop the divider above the row; not serialized.
     */
    @Transient
    var hideTopDivider: Boolean = false
}

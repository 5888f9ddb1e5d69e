/*
 * The deck an event is tied to, by id and name.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class EventDeck(val id: Int, val name: String = "")

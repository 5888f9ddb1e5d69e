package storage

import kotlinx.serialization.Serializable

/** Unread news: how many are unread and the ids already read. */
@Serializable
data class UnreadState(val count: Int = 0, val ids: Set<Int> = emptySet())

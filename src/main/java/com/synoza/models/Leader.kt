package com.synoza.models

import kotlinx.serialization.Serializable

/**
 * A leaderboard row: a user's id and name, with hours and points.
 */
@Serializable
data class Leader(val id: Int, val name: String, val hours: Int = 0, val points: Int = 0)

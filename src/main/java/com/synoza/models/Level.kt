package com.synoza.models

import kotlinx.serialization.Serializable

/**
 * isSelected is set by the dashboard for the level it shows.
 */
@Serializable
data class Level(
    val id: Int,
    val name: String,
    val image: ApiFileUrl,
    val isUnlocked: Boolean = false,
    val points: Int = 0,
    val maxPoints: Int = 0,
    val isSelected: Boolean = false,
)

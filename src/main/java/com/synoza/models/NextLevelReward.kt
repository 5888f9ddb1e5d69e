/*
 * Serializable record of a level's name and its reward image file.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class NextLevelReward(
    val levelName: String,
    val levelRewardImage: ApiFileUrl
)

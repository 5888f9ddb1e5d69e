/*
 * Optional reward tiers; any missing from serialized input decodes as null.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class Rewards(
    val small: SmallReward? = null,
    val medium: MediumReward? = null,
    val large: LargeReward? = null,
    val nextLevel: NextLevelReward? = null
)

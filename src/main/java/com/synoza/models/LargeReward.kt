/*
 * Reward payloads of three sizes read from JSON, with the enum that says where the learn screen
 * goes after the large one. When fields are missing, the result is an empty, confetti-free reward
 * ending in RewardType.End.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import serializers.FallbackEnumSerializer

/**
 * The reward dialog shown when a deck, branch or mission is completed. action tells what the
 * dialog's button leads to, type what the learn screen does after it.
 */
@Serializable
data class LargeReward(
    val title: String = "",
    val showConfetti: Boolean = false,
    val items: List<LargeRewardItem> = emptyList(),
    val action: NavigationAction = NavigationAction.NONE,
    val type: RewardType = RewardType.End,
)

/**
 * One line of the reward dialog. type says which kind of learned thing the line counts, and is
 * NONE by default.
 */
@Serializable
data class LargeRewardItem(val text: String, val type: RewardItemType = RewardItemType.NONE)

/**
 * What was learned, named as in LearnScope.
 */
typealias RewardItemType = LearnScope

/**
 * Deck moves on to the next tab, End stays, Branch leaves the learn screen.
 */
@Serializable(with = RewardType.Companion::class)
enum class RewardType {
    Deck,
    Branch,
    End;

    /**
     * End is the value handed to FallbackEnumSerializer.
     */
    companion object : FallbackEnumSerializer<RewardType>(RewardType::class, End)
}

@Serializable
data class SmallReward(val points: Int)

@Serializable
data class MediumReward(val learned: Int, val title: String = "", val subtitle: String = "")

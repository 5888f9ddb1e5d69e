/*
 * Holds the user's counters as read from JSON: points, word, phrase and mission counters with a
 * value and a bound, plus time, payments, rank and badge counts. Every field except id defaults to
 * zero.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

/**
 * The user's counters. spendTime is in hours; unreadCount and newCount feed the dashboard badges.
 */
@Serializable
data class Counts(
    val id: Int,
    val pointsCount: Int = 0,
    val wordCount: CountsItem = CountsItem(),
    val phraseCount: CountsItem = CountsItem(),
    val missionCount: CountsItem = CountsItem(),
    val spendTime: Int = 0,
    val paymentCount: Int = 0,
    val rankValue: Int = 0,
    val unreadCount: Int = 0,
    val newCount: Int = 0,
) {
    // the reward dialog reads the word and phrase counters under these names
    val words: CountsItem get() = wordCount
    val phrases: CountsItem get() = phraseCount
}

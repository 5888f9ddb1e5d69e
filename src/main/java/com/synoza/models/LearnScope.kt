/*
 * Enum of learning scopes, serialized by kotlinx.serialization through its companion object, which
 * is constructed from the enum class and NONE.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import serializers.FallbackEnumSerializer

@Serializable(with = LearnScope.Companion::class)
enum class LearnScope {
    LEARN_ALL_VIDEOS,
    LEARN_ALL_THESES,
    LEARN_ALL_WORDS,
    LEARN_ALL_EXERCISES,
    UNKNOWN_ALL_VIDEOS,
    UNKNOWN_ALL_WORDS,
    UNKNOWN_ALL_EXERCISES,
    LEARN_DECK,
    LEARN_BRANCH,
    LEARN_MISSION_TASK,
    LEARN_MISSION,
    NONE;

    companion object : FallbackEnumSerializer<LearnScope>(LearnScope::class, NONE)
}

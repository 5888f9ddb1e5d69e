/*
 * Enum of topic kinds; its companion object, built with the enum class and UNKNOWN, serves as its
 * serializer.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import serializers.FallbackEnumSerializer

@Serializable(TopicType.Companion::class)
enum class TopicType {
    LANGUAGE,
    GENERAL,
    UNKNOWN;

    companion object : FallbackEnumSerializer<TopicType>(TopicType::class, UNKNOWN)
}

/*
 * Enum of link kinds, serialized through its companion object, which receives the enum class and
 * UNKNOWN.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import serializers.FallbackEnumSerializer

@Serializable(LinkType.Companion::class)
enum class LinkType {
    PAYMENT,
    BRANCH,
    EVENT,
    UNKNOWN;

    companion object : FallbackEnumSerializer<LinkType>(LinkType::class, UNKNOWN)
}

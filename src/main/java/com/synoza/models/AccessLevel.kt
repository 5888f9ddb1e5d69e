/*
 * Enum of access levels; kotlinx.serialization encodes and decodes it through the companion
 * object, which is built with the enum class and NONE.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import serializers.FallbackEnumSerializer

@Serializable(with = AccessLevel.Companion::class)
enum class AccessLevel {
    NONE,
    DEFAULT,
    ACCESSCONTROL;

    companion object : FallbackEnumSerializer<AccessLevel>(AccessLevel::class, NONE)
}

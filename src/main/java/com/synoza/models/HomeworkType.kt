/*
 * The kind of a homework entry; its serializer is FallbackEnumSerializer, given UNKNOWN.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import serializers.FallbackEnumSerializer

@Serializable(with = HomeworkType.Companion::class)
enum class HomeworkType {
    DECK_EXERCISE,
    HOMEWORK_TODO,
    UNKNOWN;

    companion object : FallbackEnumSerializer<HomeworkType>(HomeworkType::class, UNKNOWN)
}

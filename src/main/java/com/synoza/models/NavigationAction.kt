/*
 * Enum of navigation actions; kotlinx.serialization uses the companion object, constructed with
 * the enum class and NONE, to encode and decode it.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import serializers.FallbackEnumSerializer

@Serializable(with = NavigationAction.Companion::class)
enum class NavigationAction {
    CHANGE_TAB,
    CHANGE_DECK,
    CHANGE_BRANCH,
    NONE;

    companion object : FallbackEnumSerializer<NavigationAction>(NavigationAction::class, NONE)
}

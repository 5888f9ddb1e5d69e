/*
 * Holds a mission as sent by the server, together with an in-memory flag for whether the list
 * shows it expanded.
 */
package com.synoza.models.missionsTree

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A mission and its tasks. isOpen is the list's expanded state, not serialized.
 */
@Serializable
data class Mission(
    val id: Int,
    val name: String,
    val description: String = "",
    val tasks: List<MissionTask> = emptyList(),
) {
    /**
     * Transient keeps this out of the JSON, so a decoded mission always starts collapsed.
     */
    @Transient
    var isOpen: Boolean = false

    // the missions list reads these under other names
    var expanded: Boolean
        get() = isOpen
        set(value) {
            isOpen = value
        }
    val hasTasks: Boolean get() = tasks.isNotEmpty()
    val subItems: List<MissionTask> get() = tasks
    val children: List<MissionTask> get() = tasks
}

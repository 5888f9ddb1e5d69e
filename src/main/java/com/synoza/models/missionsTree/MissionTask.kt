/*
 * Describes a mission's task whose payload is polymorphic: the serial name "11" or "12" selects
 * MissionTask11Data or MissionTask12Data, and both give their title through the sealed base.
 */
package com.synoza.models.missionsTree

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A task of a mission. importance 1 is gold, 2 silver, 3 bronze; levelSchedule is the text shown
 * under the task.
 */
@Serializable
data class MissionTask(
    val id: Int,
    val data: MissionTaskData,
    val levelSchedule: String = "",
    val importance: Int = 0,
    val isLearned: Boolean = false,
) {
    // the badge counter reads these under other names
    val completed: Boolean get() = isLearned
    /**
     * level is importance: 1 for gold to 3 for bronze, and 0 when the server sent none.
     */
    val level: Int get() = importance
}

/**
 * Sealed, so kotlinx.serialization knows every subtype and decodes data by its serial name without
 * a registered module.
 */
@Serializable
sealed class MissionTaskData {
    abstract val title: String

    fun getName() = title
}

/**
 * Learn a deck: estimations and levelRequired hold the plan ids that lead to it.
 */
@Serializable
@SerialName("11")
data class MissionTask11Data(
    override val title: String,
    val estimations: Array<Int> = emptyArray(),
    val levelRequired: Array<Int> = emptyArray(),
) : MissionTaskData()

/**
 * Do a homework: taskIds holds the homework-todo ids.
 */
@Serializable
@SerialName("12")
data class MissionTask12Data(
    override val title: String,
    val taskIds: Array<Int> = emptyArray(),
    val levelRequired: Array<Int> = emptyArray(),
) : MissionTaskData()

/*
 * TEXT has position 0 and AUDIO has position 1; JSON uses the names.
 */
package com.synoza.models.learn.homeworks

import kotlinx.serialization.Serializable

/**
 * How a homework is answered; the edit screen picks its views by position: keep the order.
 */
@Serializable
enum class HomeworkAnswerType {
    TEXT,
    AUDIO,
}

/*
 * The exam state of a deck and the statuses it can take, read from JSON.
 */
package com.synoza.models.branchesTree

import kotlinx.serialization.Serializable
import serializers.FallbackEnumSerializer

/**
 * The exam of a deck. time is the time limit in minutes; result and resultPopup are set once an
 * attempt is finished, resultPopup when its result is to be shown.
 */
@Serializable
data class DeckExam(
    val startedAt: Long? = null,
    val finishedAt: Long? = null,
    val correctCount: Int = 0,
    val totalCount: Int = 0,
    val status: ExamStatus = ExamStatus.NOT_STARTED,
    val homeworkCount: Int = 0,
    val time: Int? = null,
    val result: Int? = null,
    val resultPopup: Boolean? = null,
)

/**
 * The result popup picks its text by position: keep the order.
 */
@Serializable(with = ExamStatus.Companion::class)
enum class ExamStatus {
    /**
     * Positions run from 0 for NOT_STARTED to 5 for ATTEMPTS_RAN_OUT.
     */
    NOT_STARTED,
    STARTED,
    FINISHED_WAIT_HOMEWORK,
    FINISHED_PASSED,
    FINISHED_NOT_PASSED,
    ATTEMPTS_RAN_OUT;

    /**
     * True only for FINISHED_PASSED and ATTEMPTS_RAN_OUT; FINISHED_NOT_PASSED and
     * FINISHED_WAIT_HOMEWORK give false.
     */
    fun attemptRanOutOrPassed() = this == FINISHED_PASSED || this == ATTEMPTS_RAN_OUT

    /**
     * NOT_STARTED is the value handed to FallbackEnumSerializer.
     */
    companion object : FallbackEnumSerializer<ExamStatus>(ExamStatus::class, NOT_STARTED)
}

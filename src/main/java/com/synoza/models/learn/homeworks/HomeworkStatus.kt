/*
 * Lists the review states a homework can be in; each entry carries a string resource for its label
 * and a colour resource, and is encoded by its entry name.
 */
package com.synoza.models.learn.homeworks

import com.synoza.R
import kotlinx.serialization.Serializable

/**
 * Review state of a submitted homework, with the text and colour it is shown in. Only WAIT_REVIEW
 * and NOT_APPROVED_ALLOW_UPDATE leave the answer editable.
 */
@Serializable
enum class HomeworkStatus(val title: Int, val color: Int) {
    /**
     * Renaming an entry changes its encoded form.
     */
    WAIT_REVIEW(R.string.homework_status_wait_review, R.color.homework_status_wait_review),
    NOT_APPROVED_ALLOW_UPDATE(R.string.homework_status_not_approved_allow_update, R.color.homework_status_not_approved_allow_update),
    APPROVED(R.string.homework_status_approved, R.color.homework_status_approved),
    NOT_APPROVED(R.string.homework_status_not_approved, R.color.homework_status_not_approved),
}

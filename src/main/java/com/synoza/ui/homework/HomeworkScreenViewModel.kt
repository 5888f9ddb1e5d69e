/*
 * Loads one homework by the id kept in saved state and sends a student's answer to it. Loading
 * starts on construction, and submitHomework runs its work as the EDIT_HOMEWORK action of the base
 * request helper.
 */
package com.synoza.ui.homework

import androidx.lifecycle.SavedStateHandle
import app.network.Dispatch
import com.synoza.models.learn.homeworks.HomeworkOne
import events.LiveEvent
import viewmodel.DataViewModel

class HomeworkScreenViewModel(
    state: SavedStateHandle,
) : DataViewModel<HomeworkOne<HomeworkOne.Data>>() {

    /**
     * The id must be present in saved state, because the !! throws at construction when the key is
     * missing.
     */
    val homeworkId: Int = state["homeworkId"]!!

    val refreshSignal = LiveEvent<Unit>()

    init {
        loadData()
    }

    override suspend fun loadData(forceUpdate: Boolean):
            HomeworkOne<HomeworkOne.Data> = Dispatch {
        // The !! turns a null response into an exception, so a missing homework fails the load.
        // forceUpdate is ignored, so every load asks the API again.
        api.getHomework(homeworkId, true)!!.homework
    }

    /** Uploads the answer's files, sends the answer and signals the screen to close. */
    suspend fun submitHomework(
        photos: List<HomeworkEditFragment.Photo>,
        recording: HomeworkEditFragment.Photo?,
        comment: String?,
        passCode: String,
    ) = request(Action.EDIT_HOMEWORK) {
        Dispatch { api.updateHomework(homeworkId, api.homeworkPatch(photos, recording, comment, passCode), true) }
        // Sent only after the update call returns without throwing.
        refreshSignal.send(Unit)
    }

    enum class Action {
        EDIT_HOMEWORK,
    }
}

package com.synoza.ui.homework

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.extensions.isAtLeastLoading
import app.network.Dispatch
import com.synoza.models.learn.homeworks.HomeworkTodo
import events.LiveEvent
import kotlinx.coroutines.launch
import viewmodel.DataViewModel

class HomeworkTodoScreenViewModel(
    state: SavedStateHandle,
) : DataViewModel<HomeworkTodo>() {

    /**
     * A missing key makes the !! throw while the view model is being built.
     */
    val homeworkTodoId: Int = state["homeworkTodoId"]!!

    val refreshSignal = LiveEvent<Unit>()

    init {
        loadData()
    }

    override suspend fun loadData(forceUpdate: Boolean):
            HomeworkTodo {
        return Dispatch {
            api.getHomeworkTodo(homeworkTodoId)!!
        }
    }

    fun sendHomeworkTodo(
        photos: List<HomeworkEditFragment.Photo>,
        recording: HomeworkEditFragment.Photo?,
        text: String?,
        passCode: String,
    ) {
        // Ignore repeated submits while a send is already in progress
        if (!actionStates.value[Action.SEND_HOMEWORK_TODO].isAtLeastLoading()) {
            // Launching in viewModelScope lets the screen call this without a coroutine, and the
            // send is cancelled if the view model is cleared.
            viewModelScope.launch {
                request(Action.SEND_HOMEWORK_TODO) {
                    Dispatch { api.updateHomeworkTodo(homeworkTodoId, api.homeworkPatch(photos, recording, text, passCode), true) }
                    // Sent only after the update call returns without throwing.
                    refreshSignal.send(Unit)
                }
            }
        }
    }

    enum class Action {
        SEND_HOMEWORK_TODO,
    }
}

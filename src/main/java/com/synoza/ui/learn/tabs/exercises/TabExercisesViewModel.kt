/*
 * Holds the exercise tab's state for one deck. data carries the current ExerciseResponse, loaded
 * from a given exercise id or at random. updateAnswer leads to moveToNextExercise, which sends the
 * result with its try count, forwards rewards and replaces data with the next exercise.
 * answerCounter is shared with the exercise fragments, which raise it on wrong answers, and it is
 * reset after each send. Success messages and rewards go out through buffered channels.
 */
package com.synoza.ui.learn.tabs.exercises

import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.network.Dispatch
import app.ui.base.DeckArgsState
import com.synoza.R
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.api.responses.ExerciseResponse
import com.synoza.app.UiEvent
import com.synoza.models.Rewards
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The exercises tab of a deck (ARG_DECK_ID): the exercise on screen with its deck, sending its
 * answer and moving on to the next one. Shared by the tab and its exercise fragments.
 */
class TabExercisesViewModel(private val state: SavedStateHandle) :
    DeckArgsState<TabExercisesViewModel.Data>(state) {

    data class Data(val response: ExerciseResponse)

    enum class Action { SEND_ANSWER }

    val dataFlow: StateFlow<Data?> get() = data

    /** Wrong answers given to the exercise on screen outside an exam. */
    val answerCounter = AtomicInteger(0)

    private val successChannel = Channel<UiEvent>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each event to one collector only, so no event is repeated to a new
     * collector.
     */
    val successEvents: Flow<UiEvent> = successChannel.receiveAsFlow()

    private val rewardsChannel = Channel<Rewards>(Channel.BUFFERED)
    val rewardsEvents: Flow<Rewards> = rewardsChannel.receiveAsFlow()

    /**
     * Kept across reloads, so the timer resumes from the first start instead of restarting.
     */
    private var examStart: Long? = null

    /**
     * Time spent in the deck's exam in ms, counted from when this tab first showed it and ticking
     * each second; null without an exam or once it is completed.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val examTimer: Flow<Long?> = data.map { it?.response?.deck?.exam?.state?.isCompleted == false }
        .distinctUntilChanged()
        .flatMapLatest { running ->
            if (!running) flowOf(null) else flow {
                val start = examStart ?: SystemClock.elapsedRealtime().also { examStart = it }
                while (true) {
                    // Emits 0 at once, then about 1000, 2000 and so on.
                    emit(SystemClock.elapsedRealtime() - start)
                    delay(1000)
                }
            }
        }

    /** The exercise a mission opens the tab at; else the deck's current one. */
    override suspend fun loadData(force: Boolean): Data {
        // A reload keeps the exercise on screen; the start argument is used only before the first
        // load.
        val id = data.value?.response?.exercise?.id ?: state.get<Int>(ARG_START_EXERCISE_ID)
        return Data(Dispatch { if (id != null) api.getExercise(id, deckId) else api.getRandomExercise(deckId) })
    }

    /** A right answer outside an exam shows the success message; then the answer is sent. */
    fun updateAnswer(correct: Boolean, skipped: Boolean) {
        // An exam deck gets no success message.
        if (correct && data.value?.response?.deck?.exam == null) {
            successChannel.trySend(UiEvent.Message(R.string.exercises_answer_correct))
        }
        moveToNextExercise(correct, skipped)
    }

    /**
     * Sends the result of the exercise on screen (with the tries it took), hands on the rewards
     * it earned and shows the deck's next exercise.
     */
    fun moveToNextExercise(learned: Boolean, skipped: Boolean) {
        // Nothing is sent before an exercise is loaded.
        val exercise = data.value?.response?.exercise ?: return
        viewModelScope.launch {
            request(Action.SEND_ANSWER) {
                val sent = Dispatch {
                    // The counter plus one is the number of tries: two wrong answers and then a
                    // right one send 3.
                    api.updateExercise(exercise.id, deckId, ResourceSendRequest(learned, skipped, answerCounter.get() + 1))
                }
                // Rewards go out before the next exercise is fetched.
                sent.rewards?.let { rewardsChannel.send(it) }
                val next = Dispatch { api.getNextExercise(exercise.id, deckId) }
                // Reset before the next exercise is emitted, so it starts at zero.
                answerCounter.set(0)
                emitData(Data(next))
            }
        }
    }

    companion object {
        /**
         * Argument key for the exercise to open first.
         */
        const val ARG_START_EXERCISE_ID = "ARG_START_EXERCISE_ID"
    }
}

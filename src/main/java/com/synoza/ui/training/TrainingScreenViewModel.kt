/*
 * Runs a word training for the screen. loadData starts it on the server with the branch ids, keeps
 * its id and words, and emits Data for the first word. submitAnswer updates the counters and
 * passes the next word, or the end, to showNextWord or showNextWordPopup. While the training is
 * resumed, a timer coroutine refreshes the shown duration every second, with time added up across
 * pauses from elapsedRealtime. onTrainingFinished stops the timer and sends the counts, the
 * duration and the known word ids.
 */
package com.synoza.ui.training

import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.network.Dispatch
import app.training.ui.showNextWord
import app.training.ui.showNextWordPopup
import com.synoza.api.requests.TrainingWordsFinishRequest
import com.synoza.api.requests.TrainingWordsStartRequest
import com.synoza.models.trainings.TrainingWord
import events.LiveEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import viewmodel.DataViewModel

/**
 * A word training of the branches in the argument "branches" (none: all): it starts on the server,
 * shows the words one by one, counts the answers and the time while the screen runs, and is
 * finished on the server after the last word.
 */
class TrainingScreenViewModel(handle: SavedStateHandle) : DataViewModel<TrainingScreenViewModel.Data>() {

    /**
     * index is the position of word in words; word is null when the training has no words.
     */
    data class Data(val index: Int, val word: TrainingWord?, val status: Status, val counters: TrainingCounters)

    /** Ordered: FINISHED and after end the training. */
    enum class Status { RUNNING, FINISHED }

    /** Sent on [events]: POP_BACK with null, SHOW_POPUP with the final TrainingCounters. */
    enum class Action { POP_BACK, SHOW_POPUP }

    /**
     * Each Effect must share its name with an Action, since sendEffect converts by name:
     * SHOW_POPUP becomes Action.SHOW_POPUP.
     */
    enum class Effect { SHOW_POPUP }

    /**
     * Key of the request that finishes the training.
     */
    enum class Task { FINISH }

    val events = LiveEvent<Pair<Action, Any?>>()

    /**
     * A missing argument gives an empty list.
     */
    private val branches = handle.get<IntArray>("branches")?.toList().orEmpty()
    private var trainingId = 0
    private var words = emptyList<TrainingWord>()
    /**
     * Ids of the words answered as known, in answer order; sent to the server on finish.
     */
    private val knownIds = arrayListOf<Int>()
    /**
     * Changed only by loadData and submitAnswer, and read by onTrainingFinished.
     */
    private var counters = TrainingCounters()

    /** Time trained before the last resume, and when the timer was resumed (null while paused). */
    private var trainedTime = 0L
    private var resumedAt: Long? = null
    private var timer: Job? = null

    init {
        loadData()
    }

    override suspend fun loadData(force: Boolean): Data {
        // Runs on every load, so every load starts a new training on the server.
        val training = Dispatch { api.startTrainingWords(TrainingWordsStartRequest(branches)) }
        trainingId = training.id
        words = training.words
        // Example: words with phrase flags false, false, true give wordsTotal 2 and phrasesTotal
        // 1.
        counters = TrainingCounters(wordsTotal = words.count { !it.phrase }, phrasesTotal = words.count { it.phrase })
        return Data(0, words.firstOrNull(), Status.RUNNING, counters)
    }

    suspend fun setData(data: Data) = emitData(data)

    fun dispatch(action: Action) {
        events.send(action to null)
    }

    fun sendEffect(effect: Effect) {
        // Sends the current data's counters, or null when nothing is loaded yet.
        events.send(Action.valueOf(effect.name) to data.value?.counters)
    }

    /**
     * Example: with trainedTime 30000 and a resume 5000 ms ago, this gives 35000. While paused,
     * resumedAt is null and only trainedTime counts.
     */
    private fun trainingTime() = trainedTime + (resumedAt?.let { SystemClock.elapsedRealtime() - it } ?: 0L)

    fun pauseTraining() {
        // Adds the running span to trainedTime before resumedAt is cleared; trainingTime reads
        // resumedAt, so this order matters.
        trainedTime = trainingTime()
        resumedAt = null
        timer?.cancel()
    }

    /** Runs the timer, which shows the time each second, while the training runs. */
    fun resumeTraining() {
        // Returns if the timer is already running, so it is never started twice, and also before
        // data is loaded or once the status is not RUNNING.
        if (resumedAt != null || data.value?.status != Status.RUNNING) return
        resumedAt = SystemClock.elapsedRealtime()
        timer = viewModelScope.launch {
            while (true) {
                // The first tick comes after one second. The loop ends only through cancel in
                // pauseTraining or when the view model's scope ends.
                delay(1000)
                // Changes only the duration in the emitted data; the counters field keeps its last
                // value.
                data.value?.let { setData(it.copy(counters = it.counters.copy(duration = trainingTime()))) }
            }
        }
    }

    /** Counts the answer to the shown word ([known]: swiped to OK) and goes on to the next word or the end. */
    fun submitAnswer(known: Boolean) {
        val current = data.value ?: return
        val word = current.word ?: return
        if (current.status != Status.RUNNING) return
        if (known) knownIds += word.id
        val ok = if (known) 1 else 0
        counters = with(current.counters) {
            // Example: a known phrase with phrasesCount 2 and phrasesCompleted 1 gives 3 and 2,
            // the word counts stay the same, and duration is set to the time now.
            if (word.phrase) copy(phrasesCount = phrasesCount + 1, phrasesCompleted = phrasesCompleted + ok, duration = trainingTime())
            else copy(wordsCount = wordsCount + 1, wordsCompleted = wordsCompleted + ok, duration = trainingTime())
        }
        val next = current.copy(counters = counters)
        viewModelScope.launch {
            val nextIndex = current.index + 1
            // Example: with 5 words at index 4, nextIndex is 5, which is not less than 5, so the
            // end popup is shown instead of a word.
            if (nextIndex < words.size) showNextWord(next, nextIndex, words[nextIndex]) else showNextWordPopup(next)
        }
    }

    /** Stops the timer and sends the training's result. */
    suspend fun onTrainingFinished() {
        // Pausing first stops the timer and keeps the trained time fixed.
        pauseTraining()
        request(Task.FINISH) {
            Dispatch {
                api.finishTrainingWords(
                    trainingId,
                    TrainingWordsFinishRequest(counters.wordsCount, counters.phrasesCount, counters.duration, knownIds)
                )
            }
        }
    }
}

/*
 * Publishes a copy of prevData with only index and word replaced, advancing to the next word.
 */
package app.training.ui

import com.synoza.models.trainings.TrainingWord
import com.synoza.ui.training.TrainingScreenViewModel

internal suspend fun TrainingScreenViewModel.showNextWord(
    prevData: TrainingScreenViewModel.Data,
    nextIndex: Int,
    nextWord: TrainingWord,
) {
    setData(
        prevData.copy(index = nextIndex, word = nextWord),
    )
}

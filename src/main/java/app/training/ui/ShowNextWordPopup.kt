/*
 * Ends the training: runs onTrainingFinished, publishes the data with FINISHED status, then sends
 * the SHOW_POPUP effect.
 */
package app.training.ui

import com.synoza.ui.training.TrainingScreenViewModel

internal suspend fun TrainingScreenViewModel.showNextWordPopup(prevData: TrainingScreenViewModel.Data) {
    onTrainingFinished()
    setData(
        prevData.copy(
            status = TrainingScreenViewModel.Status.FINISHED,
        ),
    )
    sendEffect(TrainingScreenViewModel.Effect.SHOW_POPUP)
}

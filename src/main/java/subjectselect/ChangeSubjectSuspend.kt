package subjectselect

import app.network.Dispatch
import com.synoza.api.ApiException
import com.synoza.ui.select_subject.SelectSubjectScreenViewModel

/** Отправляет запрос на API для изменения предмета пользователю
  и отображает эффект загрузки */
internal suspend fun SelectSubjectScreenViewModel.changeSubject(subjectId: Int) {
  val mode = SelectSubjectScreenViewModel.Mode.CHANGE_SUBJECT_AND_GROUP
  // Clears any earlier error for this mode before the new attempt.
  clearError(mode)
  val stopProgress = startLoading(mode)

  // Only ApiException is caught. Any other exception propagates without calling stopProgress.
  try {
    val tokenResponse = Dispatch {
      changeSubjectRequest(subjectId)
    }
    // Progress stops before the token is posted.
    stopProgress()
    tokenResponses.post(tokenResponse)
  } catch (exception: ApiException) {
    stopProgress()
    showError(mode, exception)
  }
}

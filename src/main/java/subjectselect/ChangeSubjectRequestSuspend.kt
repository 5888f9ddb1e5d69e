package subjectselect

import com.synoza.App
import com.synoza.api.requests.ChangeSubjectRequest
import com.synoza.api.responses.TokenResponse

/**
 * changeSubject calls this inside Dispatch, off the caller's thread.
 */
internal suspend fun changeSubjectRequest(subjectId: Int): TokenResponse {
  val request = ChangeSubjectRequest(
    subjectId,
  )
  return App.api.changeSubject(request)
}

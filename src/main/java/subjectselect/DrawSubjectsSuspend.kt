/*
 * Passes the given subject trees to the screen's subject adapter to render.
 */
package subjectselect

import com.synoza.models.subjects.SubjectTree
import com.synoza.ui.select_subject.SelectSubjectScreen

internal suspend fun SelectSubjectScreen.drawSubjects(subjects: List<SubjectTree>) {
  subjectAdapter.submit(subjects)
}

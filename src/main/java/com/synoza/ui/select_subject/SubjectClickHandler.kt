/*
 * Handles a tap on a subject tree node by launching changeSubject with the node's id in the screen
 * view model's coroutine scope, unless the subject is paid and not purchased.
 */
package com.synoza.ui.select_subject

import androidx.lifecycle.viewModelScope
import com.synoza.models.subjects.SubjectTree
import kotlinx.coroutines.launch
import subjectselect.changeSubject

class SubjectClickHandler(
    private val receiver: Any
) : Function1<SubjectTree, Unit> {

    override fun invoke(tree: SubjectTree) {
        // The receiver must be a SelectSubjectScreen, or this cast throws ClassCastException.
        val screen = receiver as SelectSubjectScreen
        val price = tree.price
        // Paid subjects that are not purchased cannot be selected
        if (price == null || !(price > 0f) || tree.purchased != false) {
            val model = screen.viewModel
            model.viewModelScope.launch { model.changeSubject(tree.id) }
        } else return
    }
}

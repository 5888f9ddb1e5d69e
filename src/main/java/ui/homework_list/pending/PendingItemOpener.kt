/*
 * Turns a tap on a pending homework into navigation from the given fragment. Because it is a
 * function type, it can be passed directly wherever an item click callback is expected.
 */
package ui.homework_list.pending

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.synoza.R
import com.synoza.models.learn.homeworks.HomeworkListPending

/** Opens a pending homework: an exercise in its deck's exercises tab, a to-do on the to-do screen. */
class PendingItemOpener(private val fragment: Fragment) : (HomeworkListPending<HomeworkListPending.Payload>) -> Unit {

    /**
     * The kind of data picks the destination. An exercise passes its deck id and, nested in
     * fragmentArgs, the exercise to start on. A to-do passes the item's own id, not an id from its
     * data.
     */
    override fun invoke(item: HomeworkListPending<HomeworkListPending.Payload>) {
        when (val data = item.data) {
            is HomeworkListPending.ExerciseData -> fragment.findNavController().navigate(
                R.id.action_global_learnScreen,
                bundleOf(
                    "deckId" to data.deck.id,
                    "fragmentName" to "EXERCISES",
                    "fragmentArgs" to bundleOf("ARG_START_EXERCISE_ID" to data.exerciseId),
                )
            )
            is HomeworkListPending.HomeworkTodoData -> fragment.findNavController().navigate(
                R.id.action_mainScreen_to_homeworkTodoScreen,
                bundleOf("homeworkTodoId" to item.id)
            )
        }
    }
}

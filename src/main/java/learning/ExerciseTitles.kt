/*
 * Picks the task line's string resource from the concrete type of the exercise content.
 */
package learning

import android.content.Context
import com.synoza.R
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise11Data
import com.synoza.models.learn.exercises.Exercise6Data
import com.synoza.models.learn.exercises.Exercise7Data
import com.synoza.models.learn.exercises.Exercise8Data

/**
 * The task line shown above an exercise, by its type.
 */
object ExerciseTitles {

    /**
     * Any content not matched below, Exercise3And5Data included, gets the type 3 title.
     */
    fun format(context: Context, exercise: Exercise<*>): CharSequence = context.getString(
        when (val content = exercise.content) {
            is Exercise6Data -> R.string.exercises_title_type6
            is Exercise7Data -> R.string.exercises_title_type7
            is Exercise8Data -> R.string.exercises_title_type8
            is Exercise11Data -> if (content.answer.type == Exercise11Data.Answer.Type.KEYBOARD) {
                R.string.exercises_title_type11_keyboard
            } else {
                R.string.exercises_title_type11
            }
            else -> R.string.exercises_title_type3
        }
    )
}

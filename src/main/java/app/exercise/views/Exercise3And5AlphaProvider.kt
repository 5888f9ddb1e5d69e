package app.exercise.views

import android.widget.TextView
import com.synoza.ui.learn.tabs.exercises.types.views.Exercise3And5View

class Exercise3And5AlphaProvider(
    private val view: Exercise3And5View
) : Function0<Float?> {
    /**
     * Returns the text view's current alpha. The cast throws ClassCastException if
     * binding.textView is not a TextView.
     */
    override fun invoke(): Float? {
        return (view.binding.textView as TextView).alpha
    }
}

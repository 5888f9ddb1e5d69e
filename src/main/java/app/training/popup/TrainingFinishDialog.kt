/*
 * Shows training results from a TrainingCounters passed in the arguments: words and phrases
 * completed out of their totals, and the formatted duration. OK navigates back.
 */
package app.training.popup

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import app.ui.popups.PopupFragment
import app.util.formatDuration
import com.synoza.R
import com.synoza.ui.training.TrainingCounters

class TrainingFinishDialog : PopupFragment<Unit>(R.layout.popup_training_finish, false, true) {
    private companion object {
        const val ARG_COUNTERS = "ARG_COUNTERS"
    }

    /**
     * This reads the argument on first access and throws IllegalArgumentException if it is
     * missing.
     */
    private val countersLazy = lazy {
        arguments?.getParcelable<TrainingCounters>(ARG_COUNTERS) ?: throw IllegalArgumentException("no arg $ARG_COUNTERS")
    }

    val counters: TrainingCounters by countersLazy

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For example, 3 of 10 words shows as "3 / 10 ", with the trailing space.
        requireView().findViewById<TextView>(R.id.textCounterWords).text = "${counters.wordsCompleted} / ${counters.wordsTotal} "
        requireView().findViewById<TextView>(R.id.textCounterPhrases).text = "${counters.phrasesCompleted} / ${counters.phrasesTotal} "
        requireView().findViewById<TextView>(R.id.textCounterDuration).text = "${counters.duration.formatDuration()} "

        // Navigating up closes the dialog.
        requireView().findViewById<View>(R.id.buttonOk).setOnClickListener {
            findNavController().navigateUp()
        }
    }
}

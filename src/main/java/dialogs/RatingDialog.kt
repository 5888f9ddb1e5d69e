/*
 * Asks for a bad, normal or good rating and reports it as 1, 2 or 3 through onRated when the
 * dialog is dismissed. Confetti starts from a posted block. The three choice buttons update the
 * shared rating and restyle the row, and Next stays disabled until a choice exists.
 */
package dialogs

import android.content.Context
import android.graphics.RectF
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import animations.animateAlpha
import com.google.android.material.button.MaterialButton
import com.synoza.R
import nl.dionsegijn.konfetti.KonfettiView

/**
 * Popup for rating a branch.
 */
class RatingDialog(
    context: Context,
    lifecycle: Lifecycle,
    val onRated: (Int) -> Unit,
) : ConfettiBaseDialog(context, lifecycle, R.layout.dialog_branch_rating) {

    /**
     * Holds -1 until a choice is made. A back press or outside tap before choosing still reaches
     * onDismissed, so onRated can receive -1.
     */
    var rating: Int = -1

    init {
        // Posted so that it runs after the dialog is shown. A RectF with top and bottom at 0 spans
        // the screen width along the top edge.
        findViewById<KonfettiView>(R.id.konfettiView).post {
            val konfettiView = findViewById<KonfettiView>(R.id.konfettiView)
            showConfetti(konfettiView, RectF(0f, 0f, context.resources.displayMetrics.widthPixels.toFloat(), 0f))
        }

        findViewById<ImageButton>(R.id.buttonRatingBad).setOnClickListener {
            updateRatingSelection(1)
        }
        findViewById<ImageButton>(R.id.buttonRatingNormal).setOnClickListener {
            updateRatingSelection(2)
        }
        findViewById<ImageButton>(R.id.buttonRatingGood).setOnClickListener {
            updateRatingSelection(3)
        }
        findViewById<MaterialButton>(R.id.buttonNext).setOnClickListener {
            dismiss(null)
        }
        // Next stays disabled and at half opacity until updateRatingSelection runs.
        findViewById<MaterialButton>(R.id.buttonNext).isEnabled = false
        findViewById<MaterialButton>(R.id.buttonNext).alpha = 0.5f
    }

    private fun updateRatingSelection(newRating: Int) {
        rating = newRating
        findViewById<MaterialButton>(R.id.buttonNext).isEnabled = true
        findViewById<MaterialButton>(R.id.buttonNext).alpha = 1f
        // Only the chosen button and its label stay at alpha 1. For example, newRating 2 leaves
        // Normal at 1 and dims Bad and Good to 0.3.
        findViewById<ImageButton>(R.id.buttonRatingBad).animateAlpha(if(rating == 1) 1f else 0.3f)
        findViewById<ImageButton>(R.id.buttonRatingNormal).animateAlpha(if(rating == 2) 1f else 0.3f)
        findViewById<ImageButton>(R.id.buttonRatingGood).animateAlpha(if(rating == 3) 1f else 0.3f)
        findViewById<TextView>(R.id.textTitleBad).animateAlpha(if(rating == 1) 1f else 0.3f)
        findViewById<TextView>(R.id.textTitleNormal).animateAlpha(if(rating == 2) 1f else 0.3f)
        findViewById<TextView>(R.id.textTitleGood).animateAlpha(if(rating == 3) 1f else 0.3f)
    }

    override val contentView: View
        get() = findViewById<ConstraintLayout>(R.id.layoutContent)

    override fun onDismissed() {
        onRated(rating)
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}

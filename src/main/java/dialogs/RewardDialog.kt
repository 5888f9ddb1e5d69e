/*
 * Builds a confetti reward dialog from one of two constructors. A LargeReward fills a title, an
 * item list and an optional confetti burst. A NextLevelReward shows the level image, the user's
 * name, learned phrase and word counts, and share and OK buttons. Each constructor records its
 * mode and its OK callback, and onDismissed calls that callback after the base dismiss animation.
 */
package dialogs

import android.content.Context
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.synoza.R
import com.synoza.models.Counts
import com.synoza.models.LargeReward
import com.synoza.models.NavigationAction
import com.synoza.models.NextLevelReward
import com.synoza.models.UserInfo
import com.synoza.views.GlideImageView
import extensions.dpToPx
import nl.dionsegijn.konfetti.KonfettiView

/**
 * Shows either a large reward or a next-level reward.
 */
class RewardDialog : ConfettiBaseDialog {
    constructor(
        context: Context,
        lifecycle: Lifecycle,
        reward: LargeReward,
        onOk: (() -> Unit)? = null,
    ) : super(context, lifecycle, R.layout.dialog_large_reward) {
        // The class has no primary constructor, so the mode initializer below runs before this
        // body, and this assignment is the value that stays.
        mode = 0
        this.onOk = onOk

        val title = reward.title
        if (title.isNotEmpty()) {
            findViewById<TextView>(R.id.textTitle).text = title
        }
        else {
            // Without a title, the list gets 10 dp top and bottom margins, converted to pixels by
            // dpToPx.
            findViewById<TextView>(R.id.textTitle).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerItems).updateLayoutParams<MarginLayoutParams> {
                topMargin = context.dpToPx(10)
                bottomMargin = context.dpToPx(10)
            }
        }

        if (reward.showConfetti) {
            findViewById<KonfettiView>(R.id.konfettiView).post {
                val konfettiView = findViewById<KonfettiView>(R.id.konfettiView)
                showConfetti(konfettiView, RectF(0f, 0f, context.resources.displayMetrics.widthPixels.toFloat(), 0f))
            }
        } else {
            findViewById<KonfettiView>(R.id.konfettiView).visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.recyclerItems).adapter = LargeRewardAdapter(reward.items)

        // Only CHANGE_TAB swaps the button label. Other actions keep the layout's text.
        if (reward.action == NavigationAction.CHANGE_TAB) {
            findViewById<MaterialButton>(R.id.buttonNext).setText(R.string.rewards_large_next)
        }
        // CloseClickListener calls dismiss(null), which leads to onDismissed and so to onOk.
        findViewById<MaterialButton>(R.id.buttonNext)
            .setOnClickListener(CloseClickListener(this))
    }

    /**
     * Set in both constructors. It can be null only for a LargeReward, whose onOk defaults to
     * null.
     */
    val onOk: (() -> Unit)?

    constructor(
        context: Context,
        lifecycle: Lifecycle,
        reward: NextLevelReward,
        info: UserInfo,
        counts: Counts,
        onClickOk: () -> Unit,
        onShare: (RewardDialog) -> Unit,
    ) : super(context, lifecycle, R.layout.dialog_levels_reward) {
        mode = 1
        onOk = onClickOk

        findViewById<KonfettiView>(R.id.konfettiView).post {
            val konfettiView = findViewById<KonfettiView>(R.id.konfettiView)
            showConfetti(konfettiView, RectF(0f, 0f, context.resources.displayMetrics.widthPixels.toFloat(), 0f))
        }

        findViewById<GlideImageView>(R.id.imageReward).load(reward.levelRewardImage.url)
        findViewById<TextView>(R.id.textBravo).text = context.getString(R.string.rewards_levels_bravo, info.name)

        findViewById<TextView>(R.id.textCountPhrases).text = counts.phrases.learned.toString()
        // getQuantityString picks the plural form from the learned count, e.g. 1 phrase versus 5
        // phrases.
        findViewById<TextView>(R.id.textCountPhrasesTitle).text = context.resources.getQuantityString(R.plurals.words_learned_phrases, counts.phrases.learned)
        findViewById<TextView>(R.id.textCountWords).text = counts.words.learned.toString()
        findViewById<TextView>(R.id.textCountWordsTitle).text = context.resources.getQuantityString(R.plurals.words_learned_words, counts.words.learned)

        findViewById<TextView>(R.id.textLevelName).text = reward.levelName

        findViewById<MaterialButton>(R.id.buttonOk).setOnClickListener(DismissClickListener(this))
        findViewById<MaterialButton>(R.id.buttonShare).setOnClickListener(ActionClickListener(onShare, this))
    }

    var mode = INITIAL_VALUE

    override val contentView: View?
        get() = when(mode) {
            0 -> findViewById<View?>(R.id.layoutContent)
            else -> findViewById<View?>(R.id.layoutContent)
        }

    override fun onDismissed() {
        // Mode 1 always has onOk set from the non-null onClickOk, so only mode 0 needs a null
        // check.
        when(mode) {
            0 -> onOk?.invoke()
            else -> onOk!!.invoke()
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}

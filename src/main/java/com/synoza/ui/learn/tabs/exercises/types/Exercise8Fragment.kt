/*
 * Runs a word-matching exercise: the exercise's pairs are split into two independently shuffled
 * columns of tappable words. The user taps one word in each column, and the pair is checked
 * against the exercise data. A correct pair leaves its columns and becomes a stacked row below
 * barrierWordsBottom. A wrong pair flashes and resets after a delay. The selection fields, the
 * column lists, matchedPairs and the per-word colour, animator and pending-reset maps are shared
 * by the click handler, addWordAnswer and setWordState. Matched pairs are saved by text and
 * replayed after layout when the view is recreated.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.view.doOnLayout
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.synoza.App
import com.synoza.R
import com.synoza.databinding.FragmentExercise8Binding
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Appendix
import com.synoza.models.learn.exercises.Exercise8Data
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import com.synoza.utils.extensions.resolveColor
import com.synoza.views.ArabicTextView
import extensions.dpToPx as dp
import app.extensions.viewBindingFragment
import learn.exercises.BaseExerciseTypeFragment
import learning.ExerciseTitles
import java.util.concurrent.TimeUnit
import wordstate.WordStates
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

class Exercise8Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise8) {
    companion object {
        /**
         * The index of the top-side text in each item, and of the first word in a column.
         */
        const val DEFAULT_INDEX = 0

        /**
         * Word states are passed to WordStates for text and background colour resources; only
         * WORD_STATE_WRONG also schedules a delayed reset to WORD_STATE_NORMAL.
         */
        private const val WORD_STATE_NORMAL = 1
        private const val WORD_STATE_CORRECT = 2
        private const val WORD_STATE_WRONG = 3
    }

    /**
     * Decoded from the JSON string stored under the "ARG_DATA" argument.
     */
    @Serializable
    data class Data(
        val exercise: Exercise<Exercise8Data>,
        val learnDeck: LearnDeck,
    )

    private val binding by viewBindingFragment(FragmentExercise8Binding::bind)

    override fun goToNextQuestion() = Unit

    /**
     * Decoded once, on first access, with App.json.
     */
    private val data: Data by lazy {
        App.json.decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA") ?: "")
    }

    /**
     * Unmatched words of the start-side column (top) and end-side column (bottom), in display
     * order; addWordAnswer removes matched words from these lists.
     */
    private val topWords = mutableListOf<TextView>()
    private val bottomWords = mutableListOf<TextView>()

    // Each entry holds the row background view, the matched top word and the matched bottom word
    private val matchedPairs = mutableListOf<Triple<View, TextView, TextView>>()

    /**
     * Colour resource last applied to each word. setWordState uses it as the start colour of the
     * next fade and reads it with !!, so each word must be seeded here before its first
     * setWordState call.
     */
    private val wordBackgrounds = mutableMapOf<TextView, Int>()
    /**
     * The running background fade per word; it is cancelled before a new fade starts so two
     * listeners never write the same drawable.
     */
    private val colorAnimators = mutableMapOf<TextView, Animator>()
    /**
     * The delayed reset posted for a word shown as wrong, kept so it can be removed if the word
     * changes state earlier.
     */
    private val pendingRunnables = mutableMapOf<TextView, Runnable?>()

    private val animDurationMs = 500L
    private val colorFadeDurationMs = 300L
    private val wrongResetDelayMs = 1_000L

    private var selectedTopWord: TextView? = null
    private var selectedBottomWord: TextView? = null

    /**
     * True only when the number of matched rows equals the number of pairs in the exercise; media
     * is stopped each time the result is read.
     */
    override val answerResult: Boolean get() {
        exerciseQuestionFragment.stopMedia()
        return matchedPairs.size == data.exercise.content.pairs.items.size
    }

    override fun onTextScaleChanged(scale: Float) {
        // Text sizes follow the text scale, e.g. 48px at scale 1.5 gives 72px.
        binding.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * scale)
        for (word in topWords) {
            word.setTextSize(TypedValue.COMPLEX_UNIT_PX, answerTextSize * scale)
        }
        for (word in bottomWords) {
            word.setTextSize(TypedValue.COMPLEX_UNIT_PX, answerTextSize * scale)
        }
        for (pair in matchedPairs) {
            pair.second.setTextSize(TypedValue.COMPLEX_UNIT_PX, answerTextSize * scale)
            pair.third.setTextSize(TypedValue.COMPLEX_UNIT_PX, answerTextSize * scale)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The enter transition waits at most animDurationMs; onViewCreated starts it once the
        // words are built.
        postponeEnterTransition(animDurationMs, TimeUnit.MILLISECONDS)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Turns a matched pair into a row: it leaves its columns, the columns close up, and every row
     * is re-chained under barrierWordsBottom.
     */
    private fun addWordAnswer(
        topWord: TextView,
        bottomWord: TextView,
        stateAnimated: Boolean,
    ) {

        // Clears the selection and disables both words so a matched word cannot be selected again.
        selectedTopWord = null
        selectedBottomWord = null
        topWord.setOnClickListener(null)
        bottomWord.setOnClickListener(null)
        topWord.isClickable = false
        bottomWord.isClickable = false

        if (stateAnimated) {
            // Captures the current layout so the constraint changes below animate together, with
            // bounds moving on an overshoot.
            TransitionManager.beginDelayedTransition(
                binding.root,
                TransitionSet().apply {
                    setOrdering(TransitionSet.ORDERING_TOGETHER)
                    setDuration(animDurationMs)
                    addTransition(Fade(Fade.OUT))
                    addTransition(ChangeBounds().apply {
                        setInterpolator(OvershootInterpolator(1.5f))
                    })
                    addTransition(Fade(Fade.IN))
                })
        }

        // The first word of each column is registered with barrierWordsBottom. The old heads are
        // removed before the lists change, and the new heads are added after relayout, so it keeps
        // referencing the current column heads.
        binding.barrierWordsBottom.removeView(topWords.first())
        binding.barrierWordsBottom.removeView(bottomWords.first())
        // The words stay children of layoutWords; they only leave the column lists and are then
        // constrained into the row.
        topWords.remove(topWord)
        bottomWords.remove(bottomWord)
        relayoutWordColumn(true)
        relayoutWordColumn(false)
        topWords.firstOrNull()?.let { binding.barrierWordsBottom.addView(it) }
        bottomWords.firstOrNull()?.let { binding.barrierWordsBottom.addView(it) }
        // Adds 13dp above and below the taller word. For example, if dp(13) is 26px and the word
        // heights are 40 and 56, the row is 56 + 52 = 108px.
        val rowPadding = dp(13) * 2
        // height = max(topWord, bottomWord) + padding
        val rowHeight = kotlin.math.max(topWord.height, bottomWord.height) + rowPadding
        // row background behind the matched pair
        val answerView = View(requireContext()).apply {
            // A generated id is needed so ConstraintSet can reference the new row.
            id = View.generateViewId()
            setBackgroundResource(R.color.md_white_1000)
        }
        binding.layoutWords.addView(
            answerView,
            ConstraintLayout.LayoutParams(
                0,
                rowHeight,
            )
        )

        // The newest pair goes to index 0, so it becomes the row directly under the barrier and
        // earlier rows shift down.
        matchedPairs.add(0, Triple(answerView, topWord, bottomWord))

        // Rebuilds the whole row chain from a clone of the current constraints. Row 0 sits 10dp
        // under the barrier and each later row sits under the previous one. Both words of a row
        // are constrained to the row's top and bottom, which centres them vertically in it.
        var rowNumber = 0
        var constraintLayoutChainedId = binding.barrierWordsBottom.id
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.layoutWords)
        matchedPairs.forEachIndexed { index, pair ->
            val margin = if (index == 0) dp(10) else 0
            val rowView = pair.first
            val pairTopWord = pair.second
            val pairBottomWord = pair.third
            constraintSet.connect(rowView.id, TOP, constraintLayoutChainedId, BOTTOM, margin)
            constraintSet.connect(pairTopWord.id, TOP, rowView.id, TOP, 0)
            constraintSet.connect(pairTopWord.id, BOTTOM, rowView.id, BOTTOM)
            constraintSet.connect(pairBottomWord.id, TOP, rowView.id, TOP, 0)
            constraintSet.connect(pairBottomWord.id, BOTTOM, rowView.id, BOTTOM)
            // The weight grows by 0.01 per row: row 0 gets 1.0 and row 2 gets 1.02.
            constraintSet.getConstraint(pairTopWord.id).layout.verticalWeight = 1f + rowNumber * 0.01f
            constraintSet.getConstraint(pairBottomWord.id).layout.verticalWeight = 1f + rowNumber * 0.01f
            rowNumber += 1
            constraintLayoutChainedId = rowView.id
        }
        constraintSet.applyTo(binding.layoutWords)
        // Matched words are dimmed to 0.3 alpha while other pairs remain.
        if (stateAnimated) {
            topWord.animate()
                .setDuration(animDurationMs)
                .alpha(0.3f)
            bottomWord.animate()
                .setDuration(animDurationMs)
                .alpha(0.3f)
        } else {
            topWord.alpha = 0.3f
            bottomWord.alpha = 0.3f
        }
        // When every pair is matched, the primary button is enabled. After the dimming animation
        // has had time to finish, all matched words return to full alpha.
        if (matchedPairs.size == data.exercise.content.pairs.items.size) {
            binding.layoutAnswerButtons.primaryView.isEnabled = true
            launch {
                if (stateAnimated) delay(animDurationMs)
                matchedPairs.forEach { pair ->
                    val pairTopWord = pair.second
                    val pairBottomWord = pair.third
                    if (stateAnimated) {
                        pairTopWord.animate()
                            .setDuration(animDurationMs)
                            .alpha(1f)
                        pairBottomWord.animate()
                            .setDuration(animDurationMs)
                            .alpha(1f)
                    } else {
                        pairTopWord.alpha = 1f
                        pairBottomWord.alpha = 1f
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // These lists, maps and the selection hold views of the destroyed view hierarchy.
        // onViewCreated rebuilds them; a pending reset to normal is dropped with its word.
        topWords.clear()
        bottomWords.clear()
        matchedPairs.clear()
        selectedTopWord = null
        selectedBottomWord = null
        // Pending resets are removed before the maps are cleared; a reset firing later would reach
        // the !! read of wordBackgrounds for a word no longer in the map.
        pendingRunnables.forEach { (word, runnable) -> word.removeCallbacks(runnable) }
        pendingRunnables.clear()
        wordBackgrounds.clear()
        colorAnimators.clear()
    }

    /**
     * Inflates one word view per text, wires the selection logic, registers the view in its column
     * list and in the background map, then lays out that column.
     */
    private fun addWordButtons(words: List<String>, isTop: Boolean) {
        for (text in words) {
            val wordView = layoutInflater.inflate(
                R.layout.item_exercise8_word,
                binding.layoutWords,
                false,
            ) as ArabicTextView
            wordView.id = View.generateViewId()
            wordView.setText(text)
            wordView.setOnClickListener {
                if (isTop) {
                    // Tapping the selected word again deselects it and fades it back to normal.
                    if (selectedTopWord == wordView) {
                        selectedTopWord = null
                        setWordState(wordView, WORD_STATE_NORMAL, true)
                        return@setOnClickListener
                    }
                    // Selecting another word in the same column returns the previously selected
                    // one to normal.
                    selectedTopWord?.let { setWordState(it, WORD_STATE_NORMAL, true) }
                    selectedTopWord = wordView
                } else {
                    if (selectedBottomWord == wordView) {
                        selectedBottomWord = null
                        setWordState(wordView, WORD_STATE_NORMAL, true)
                        return@setOnClickListener
                    }
                    selectedBottomWord?.let { setWordState(it, WORD_STATE_NORMAL, true) }
                    selectedBottomWord = wordView
                }
                // The match is checked in both directions, so repeated texts still match. With
                // pairs [a,x] and [a,y], selecting a and y: the first lookup finds [a,x] and x
                // differs from y, but the second lookup finds [a,y], whose top is a, so the pair
                // matches.
                if (selectedTopWord != null && selectedBottomWord != null) {
                    var matched = data.exercise.content.pairs.items.firstOrNull {
                        it[DEFAULT_INDEX] == selectedTopWord!!.text.toString()
                    }?.get(1) == selectedBottomWord!!.text.toString()
                    if (!matched) {
                        matched = data.exercise.content.pairs.items.firstOrNull {
                            it[1] == selectedBottomWord!!.text.toString()
                        }?.get(DEFAULT_INDEX) == selectedTopWord!!.text.toString()
                    }
                    if (matched) {
                        // Only the word just tapped is set here; the other word was already set to
                        // correct while it waited for its partner.
                        setWordState(wordView, WORD_STATE_CORRECT, true)
                        addWordAnswer(selectedTopWord!!, selectedBottomWord!!, true)
                    } else {
                        // Both words flash as wrong, and setWordState resets each of them to
                        // normal after wrongResetDelayMs; the selection is cleared immediately.
                        setWordState(selectedTopWord!!, WORD_STATE_WRONG, true)
                        setWordState(selectedBottomWord!!, WORD_STATE_WRONG, true)
                        selectedTopWord = null
                        selectedBottomWord = null
                    }
                } else {
                    // waiting for the second word
                    setWordState(wordView, WORD_STATE_CORRECT, true)
                }
            }
            // The view was inflated with its layout params but not attached, so it is added here.
            binding.layoutWords.addView(wordView)
            (if (isTop) topWords else bottomWords).add(wordView)
            // Seeds the start colour that setWordState requires.
            wordBackgrounds[wordView] = R.color.exercise8_word_background_normal
        }
        relayoutWordColumn(isTop)
    }

    /**
     * Words from the top list are placed between the parent start and viewVerticalLine; words from
     * the bottom list are placed between that line and the parent end.
     */
    private fun relayoutWordColumn(isTop: Boolean) {
        // The first word is pinned to the parent top, and each later word sits under the previous
        // one.
        var parentId = ConstraintSet.PARENT_ID
        val constraintSet = ConstraintSet()
        // Cloning the current constraints keeps the constraints of rows and other views unchanged
        // when this set is applied.
        constraintSet.clone(binding.layoutWords)
        (if (isTop) topWords else bottomWords).forEachIndexed { index, it ->
            if (index == DEFAULT_INDEX) {
                constraintSet.connect(
                    it.id,
                    TOP,
                    parentId,
                    TOP,
                )
            } else {
                constraintSet.connect(
                    it.id,
                    TOP,
                    parentId,
                    BOTTOM,
                )
            }
            if (isTop) {
                constraintSet.connect(
                    it.id,
                    START,
                    ConstraintSet.PARENT_ID,
                    START,
                )
                constraintSet.connect(
                    it.id,
                    END,
                    binding.viewVerticalLine.id,
                    START,
                )
            } else {
                constraintSet.connect(
                    it.id,
                    START,
                    binding.viewVerticalLine.id,
                    END,
                )
                constraintSet.connect(
                    it.id,
                    END,
                    ConstraintSet.PARENT_ID,
                    END,
                )
            }
            parentId = it.id
        }
        constraintSet.applyTo(binding.layoutWords)
    }

    /**
     * Text colour changes at once, while layer 1 of the ripple background, a GradientDrawable,
     * fades from the last recorded colour to the new one over colorFadeDurationMs. mutate() keeps
     * the colour change from affecting other drawables that share the same state.
     */
    private fun setWordState(word: TextView, state: Int, isAnimated: Boolean) {
        word.setTextColor(
            resolveColor(WordStates.textColorRes(state))
        )
        val mutableBg = word.background.mutate() as RippleDrawable
        val itemBackground = mutableBg.getDrawable(1) as GradientDrawable
        val wordBackground = wordBackgrounds[word]!!
        val originColor = resolveColor(wordBackground)
        val newColor = resolveColor(WordStates.backgroundColorRes(state))
        colorAnimators[word]?.cancel()
        if (isAnimated) {
            colorAnimators[word] = ValueAnimator.ofArgb(originColor, newColor).apply {
                addUpdateListener { itemBackground.setColor(it.animatedValue as Int) }
                interpolator = LinearInterpolator()
                duration = colorFadeDurationMs
            }.also { it.start() }
        } else {
            itemBackground.setColor(newColor)
        }
        // Recorded so the next call fades from this state's colour.
        wordBackgrounds[word] = WordStates.backgroundColorRes(state)
        // Any earlier reset is dropped. For example, a word shown as wrong and reselected 0.5s
        // later is not reset to normal by the old runnable.
        word.removeCallbacks(pendingRunnables[word])
        pendingRunnables[word] = null
        if (state == WORD_STATE_WRONG) {
            // The reset itself goes through setWordState, so it fades from the wrong colour back
            // to the normal colour.
            pendingRunnables[word] = Runnable { setWordState(word, WORD_STATE_NORMAL, true) }
            word.postDelayed(pendingRunnables[word]!!, wrongResetDelayMs)
        }
    }

    /**
     * Saves the matched pairs as texts in matchedPairs order (newest first); the
     * "bottomStartWords" key holds the top words and the "bottomEndWords" key holds the bottom
     * words.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val bottomStartWords = matchedPairs.map { it.second.text.toString() }
        val bottomEndWords = matchedPairs.map { it.third.text.toString() }
        outState.putStringArrayList("bottomStartWords", ArrayList(bottomStartWords))
        outState.putStringArrayList("bottomEndWords", ArrayList(bottomEndWords))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAnswerButtons(
            binding.layoutAnswerButtons,
            binding.viewExamInterceptor,
            data.exercise,
            data.learnDeck,
        )
        // Once the exam attempts have run out or the exam is passed, the interceptor view is
        // shown.
        if (data.learnDeck.exam?.status?.attemptRanOutOrPassed() == true) {
            binding.viewExamInterceptor.visibility = View.VISIBLE
        }
        binding.textTitle.text = ExerciseTitles.format(requireContext(), data.exercise)
        deckProgressExerciseFragment.setData(data.learnDeck, data.exercise)
        exerciseQuestionFragment.setQuestion(
            ExerciseDataQuestion(data.exercise.content.prompt),
            Appendix(null),
        )
        // Stays disabled until addWordAnswer has matched every pair.
        binding.layoutAnswerButtons.primaryView.isEnabled = false

        val items = data.exercise.content.pairs.items
        // The columns are shuffled independently, and again on each view creation, so restored
        // words are found by text rather than by position.
        val topTexts = items.map { it[DEFAULT_INDEX] }.shuffled()
        val bottomTexts = items.map { it[1] }.shuffled()

        addWordButtons(topTexts, true)
        addWordButtons(bottomTexts, false)
        // Registers each column's head with the barrier, as addWordAnswer expects.
        topWords.firstOrNull()?.let { binding.barrierWordsBottom.addView(it) }
        bottomWords.firstOrNull()?.let { binding.barrierWordsBottom.addView(it) }

        // state restore
        savedInstanceState?.let { state ->
            val start = state.getStringArrayList("bottomStartWords")!!
            val end = state.getStringArrayList("bottomEndWords")!!
            val pairs = start.zip(end)
            // Restoring waits for layout because addWordAnswer sizes each row from the measured
            // word heights.
            binding.root.doOnLayout {
                // Replayed oldest first because addWordAnswer inserts at index 0. For example,
                // saved [c,b,a] is replayed as a, b, c, which rebuilds matchedPairs as [c,b,a].
                for ((topText, bottomText) in pairs.asReversed()) {
                    try {
                        // With repeated texts, the first unmatched word with that text is used; if
                        // none is found, first throws and the pair is skipped by the catch.
                        val topWord = topWords.first { it.text.toString() == topText }
                        val bottomWord = bottomWords.first { it.text.toString() == bottomText }
                        setWordState(topWord, WORD_STATE_CORRECT, false)
                        setWordState(bottomWord, WORD_STATE_CORRECT, false)
                        addWordAnswer(topWord, bottomWord, false)
                    } catch (ex: Exception) {
                        // pairs whose words are not found are skipped
                    }
                }
            }
        }
        // Applies the current text scale after all words, including restored pairs, exist.
        onTextScaleChanged(textScale)
        // Starts the enter transition postponed in onCreateView.
        startPostponedEnterTransition()
    }
}

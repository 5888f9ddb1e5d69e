/*
 * Runs a letter-tracing exercise: it decodes its exercise and deck from the "ARG_DATA" argument,
 * fills the title, progress and question panes, then, once the view has been laid out, moves an
 * arm image along each clip's points over the letter drawing while playing that clip's voices.
 * Answering is refused with a popup until the whole timeline has played, after which isReady
 * becomes true and answerResult reports true.
 */
package com.synoza.ui.learn.tabs.exercises.types

import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import app.arabic.ArabicLetter
import app.extensions.viewBindingFragment
import com.synoza.App
import com.synoza.R
import com.synoza.databinding.FragmentExercise6Binding
import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Appendix
import com.synoza.models.learn.exercises.Exercise
import com.synoza.models.learn.exercises.Exercise6Data
import com.synoza.models.learn.exercises.ExerciseDataQuestion
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import learn.exercises.BaseExerciseTypeFragment
import learning.ExerciseTitles
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlin.math.roundToLong

class Exercise6Fragment : BaseExerciseTypeFragment(R.layout.fragment_exercise6) {

    companion object {
        /**
         * Selects which drawing's timeline is played; with 0 only the first entry of drawings is
         * used, and an empty drawings list throws when the animation starts.
         */
        const val DEFAULT_INDEX = 0
    }

    @Serializable data class Data(
        val exercise : Exercise<Exercise6Data>,
        val learnDeck: LearnDeck)

    private val binding                 by viewBindingFragment(FragmentExercise6Binding::bind)
    /**
     * Decoded lazily on first access, which first happens in onViewCreated.
     */
    private val data: Data              by lazy { App.json.decodeFromString(Data.serializer(), arguments?.getString("ARG_DATA") ?: "") }
    /**
     * Every read stops the question media; before the animation finishes it shows a popup and
     * returns null, afterwards it always returns true.
     */
    override val answerResult : Boolean? get() {
        exerciseQuestionFragment.stopMedia()
        if(!isReady){
            learnScreen.showSimplePopup(getString(R.string.exercises_title_type6_choose_answer))
            return null
        }
        return true
    }
    private var isReady : Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Holds the enter transition for up to 500 ms so it can start together with the animation
        // once layout is known.
        postponeEnterTransition(500L, TimeUnit.MILLISECONDS)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAnswerButtons(binding.layoutAnswerButtons, binding.viewExamInterceptor, data.exercise, data.learnDeck)
        val exam = data.learnDeck.exam
        val info = exam?.info
        // The exam interceptor is shown only when the deck has an exam with info that reports
        // itself available.
        if(exam != null && info != null)
            if(info.isAvailable())
                binding.viewExamInterceptor.visibility = View.VISIBLE

        binding.textTitle.text = ExerciseTitles.format(requireContext(), data.exercise)
        deckProgressExerciseFragment.setData(data.learnDeck, data.exercise)
        exerciseQuestionFragment.setQuestion(ExerciseDataQuestion(data.exercise.content.question.text,
            null,
            data.exercise.content.question.image,
            data.exercise.content.question.video), Appendix(null))

        // The letter bitmap and arm sizes used for positioning are only valid after layout, so the
        // animation starts now if layout is done, otherwise on the first layout change.
        if (view.isLaidOut && !view.isLayoutRequested) {
            isReady = false
            launch { this@Exercise6Fragment.playLetterAnimation() }
            startPostponedEnterTransition()
        } else
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed first so later layout changes do not restart the animation.
                    view.removeOnLayoutChangeListener(this)
                    isReady = false
                    launch { this@Exercise6Fragment.playLetterAnimation() }
                    startPostponedEnterTransition()
                }})
    }

    override fun onTextScaleChanged(scale: Float) { }

    override fun goToNextQuestion() {

    }

    /// DRAW helpers

    private val anchorPoint: PointF = PointF(0.429078f, 0.0575f )

    /**
     * Path points are fractions of the letter bitmap's size; the arm is shifted by anchorPoint
     * times its own size so that spot sits on the point, e.g. x 0.5 on a 400 px bitmap with a 100
     * px arm gives 200 − 42.9 = 157.1.
     */
    private suspend fun animateLetterPath(points : List<PointF>, timeBeforeAnimation: Long){

        binding.arm.visibility     = View.VISIBLE
        binding.arm.alpha          = 0f
        // Each clip needs at least one point, because points[0] is read unconditionally.
        val firstPoint              = points[0]
        // Without a bitmap the clip ends here with the arm invisible and none of its delays taken.
        val bitmap                  = binding.ltr.getDrawableBitmap() ?: return
        val w : Float               = bitmap.width.toFloat()
        val h : Float               = bitmap.height.toFloat()
        val x                       = (firstPoint.x * w)  - (anchorPoint.x * binding.arm.width)
        val y                       = (firstPoint.y * h ) - (anchorPoint.y * binding.arm.height)


        binding.arm.translationX = x
        binding.arm.translationY = y
        // A clip lasts timeBeforeAnimation plus 300 ms fade-in, each segment's time, and 300 ms
        // fade-out.
        delay(timeBeforeAnimation)

        val fadeDuration = 300L
        binding.arm.animate()
            .setDuration(fadeDuration)
            .alpha(1f)
        delay(fadeDuration)

        // With a single point this range is empty, so the arm only fades in and out in place.
        for(i in 1..points.lastIndex){

            val curr = points[i]
            val prev = points[i-1]

            val prevX = (prev.x * w)  - (anchorPoint.x * binding.arm.width)
            val prevY = (prev.y * h)  - (anchorPoint.y * binding.arm.height)

            val newX = (curr.x * w)   - (anchorPoint.x * binding.arm.width)
            val newY = (curr.y * h)   - (anchorPoint.y * binding.arm.height)

            val dist = kotlin.math.sqrt(((newX - prevX).pow(2) + (newY - prevY).pow(2))) // distance between points
            val speed = w / 1000f // pixels per millisecond: one drawable width per second
            // Example: a 400 px wide bitmap gives 0.4 px/ms, so a 100 px segment takes 250 ms.
            val timeToMove = (dist / speed).roundToLong() // time to move the distance in ms

            binding.arm.animate()
                .setDuration(timeToMove)
                .setInterpolator(LinearInterpolator())
                .translationY(newY)
                .translationX(newX)
            // Waiting the full duration lets each segment finish before the next animation
            // replaces it.
            delay(timeToMove)
        }
        binding.arm.animate()
            .setDuration(fadeDuration)
            .alpha(0f)
        delay(fadeDuration)

    }

    private var pendingTask : Job? = null
    private suspend fun playLetterAnimation(){
        val letter = data.exercise.content.drawings[DEFAULT_INDEX]
        pendingTask?.cancel()
        // Build failures are swallowed, leaving the letter view unchanged.
        runCatching { ArabicLetter.buildFromExercise(data.exercise.content, requireContext()) }.getOrNull()?.let(binding.ltr::setLetter)

        // Clips run in order; each clip's voices are requested before its path animates.
        for(clip in letter.timeline){
            for(voice in clip.voices)
                playSound(voice.url, absoluteUrl = true)
            animateLetterPath(clip.points, clip.timeBeforeAnimation.toLong())
        }
        // Reached only when every clip has finished; if the coroutine is cancelled first,
        // answering stays blocked.
        isReady = true
    }
}

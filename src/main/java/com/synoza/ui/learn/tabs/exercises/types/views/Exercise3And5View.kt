/*
 * Shows two flows of word chips, answers above an underline and inputs below it, plus a hint label
 * that fades in while the answer flow is empty. onMeasure measures the children and stores a
 * target Rect for each in the shared bounds map, using layoutWords to wrap each flow into rows.
 * onLayout then moves each child to its Rect, snapping on first layout and otherwise animating. A
 * tap moves a word to the end of the other flow. After a delayed long press, a drag puts a
 * same-sized placeholder into the word's slot, moves that placeholder between flows and positions
 * under the finger, and endDrag puts the word back where the placeholder ended up.
 */
package com.synoza.ui.learn.tabs.exercises.types.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.viewbinding.ViewBindings
import com.synoza.R
import app.binding.AnswerButtonsBinding
import app.binding.ArabicWordBinding
import app.extensions.distance
import extensions.dpToPx
import extensions.spToPx
import kotlin.math.max
import kotlin.math.roundToInt
import v4.LongPressHelper
import animations.animateAlpha
import views.boundsRect

class Exercise3And5View(
    context: Context,
    attrs: AttributeSet?,
) : ViewGroup(context, attrs) {
    enum class Alignment { LEFT, RIGHT, CENTER }
    enum class WordKind { ANSWER, INPUT }

    /**
     * Inflates the layout into this group, then looks up the hint label and the underline that
     * divides the two flows; a layout missing either ID throws here during construction.
     */
    private val binding = run {
        inflate(context, R.layout.view_exercise3and5, this)
        val primaryView = ViewBindings.findChildViewById<TextView>(this, R.id.textEmptyAnswer) ?: throw NullPointerException(
            "Missing required view with ID: ${resources.getResourceName(R.id.textEmptyAnswer)}")
        val secondaryView = ViewBindings.findChildViewById<View>(this, R.id.viewUnderline) ?: throw NullPointerException(
            "Missing required view with ID: ${resources.getResourceName(R.id.viewUnderline)}")
        AnswerButtonsBinding(this, primaryView, secondaryView)
    }

    /**
     * Both values are replaced on each setWords call.
     */
    private var alignment = Alignment.LEFT
    private var editable = true

    private val answerViews = mutableListOf<View>()
    private val inputViews = mutableListOf<View>()
    /**
     * The list chosen by currentKind. During a drag, currentKind follows the flow that holds the
     * placeholder, so endDrag and the reorder step find it through this getter.
     */
    private val views
        get() = when (currentKind) {
            WordKind.ANSWER -> answerViews
            WordKind.INPUT -> inputViews
        }
    /**
     * Target rectangle per child. It is written during measure and read by onLayout and
     * findWordAt. onLayout skips any child without an entry.
     */
    private val bounds = mutableMapOf<View, Rect>()
    /**
     * At most one move animation per child; an older one is cancelled before a new one starts.
     */
    private val runningAnimators = mutableMapOf<View, Animator>()

    /**
     * Gap in pixels between neighbouring words and between rows.
     */
    private val spacing = dpToPx(6)
    private val animDuration = 200L
    /**
     * Milliseconds a press must last before a drag may start.
     */
    private val dragDelay = 150L
    /**
     * Distance in pixels the finger may travel and still count as a tap.
     */
    private val dragSlop = dpToPx(5)
    private val longPressHelper = LongPressHelper()

    private var downPoint = Point()
    /**
     * Vector from the touch point to the dragged word's top-left corner, so the word keeps the
     * spot where it was grabbed.
     */
    private val dragOffset = Point()
    private var currentKind = WordKind.INPUT

    /**
     * Read only once, on first access; later fades back in use this value as the visible alpha.
     */
    private val textEmptyAnswerInitialAlpha by lazy { binding.primaryView.alpha }

    private var draggedView: TextView? = null
    private var placeholderView: View? = null

    /**
     * Forces every child to be remeasured on the next pass; otherwise only children with zero
     * measured width are measured.
     */
    private var needsMeasure = false
    /**
     * Makes the next onLayout snap children to their bounds instead of animating; onLayout clears
     * it.
     */
    private var instantLayout = false

    /**
     * Size in pixels, applied to the hint and to every word. setWords assigns it to itself to
     * apply the current size to newly inflated words.
     */
    var textSize = 1f
        set(value) {
            field = value
            (binding.primaryView as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
            for (view in answerViews) {
                (view as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
            }
            for (view in inputViews) {
                (view as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
            }
            // Remeasure is only requested when there are words. instantLayout stops the resized
            // words from sliding.
            if (answerViews.isNotEmpty() || inputViews.isNotEmpty()) {
                needsMeasure = true
                instantLayout = true
                requestLayout()
            }
        }

    init {
        // Layout preview only: 11 answers and 11 inputs (indices 0 through 10), not editable.
        if (isInEditMode) {
            textSize = spToPx(12f)
            val answer = resources.getString(R.string.exercise3_empty_answer)
            val answers = (0..10).map { "answer $it" }
            val inputs = (0..10).map { "input $it" }
            setWords(Alignment.LEFT, editable = false, answer, answers, inputs)
        }
    }

    // region :: Animation
    override fun onLayout(isChange: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Children are placed at their stored Rect; a child without one keeps its previous
        // position.
        for (child in children) {
            val bounds = bounds[child] ?: continue
            // A child never laid out has width 0, so it is placed directly rather than animated
            // from the origin.
            if (child.width == 0 || instantLayout) {
                child.layout(bounds.left, bounds.top, bounds.right, bounds.bottom)
                continue
            }

            // The animation moves only the top-left corner and keeps the child's current size.
            // Example: left 10 to 70 gives hDiff 60; at animated value 50 the fraction is 0.5, so
            // left is 40.
            if (bounds != child.boundsRect()) {
                val startLeft = child.left
                val hDiff = bounds.left - startLeft
                val startTop = child.top
                val vDiff = bounds.top - startTop
                runningAnimators[child]?.cancel()
                val newAnimator = ValueAnimator.ofInt(0, 100).apply {
                    duration = animDuration
                    addUpdateListener { animation ->
                        // animated value runs from 0 to 100 percent of the way
                        val fraction = (animation.animatedValue as Int) / 100f
                        val newLeft = startLeft + (hDiff * fraction).toInt()
                        val newTop = startTop + (vDiff * fraction).toInt()
                        child.layout(newLeft, newTop, newLeft + child.width, newTop + child.height)
                    }
                    start()
                }
                runningAnimators[child] = newAnimator
            }
        }
        instantLayout = false
    }

    /**
     * Shows the empty answer hint only when the answer flow has no words.
     */
    fun updateEmptyAnswerHint() {
        // The placeholder is a plain View, so a flow holding only a placeholder still counts as
        // empty and shows the hint.
        if (answerViews.filterIsInstance<TextView>().isEmpty()) {
            binding.primaryView.animateAlpha(alpha = textEmptyAnswerInitialAlpha, duration = animDuration)
        } else {
            binding.primaryView.animateAlpha(alpha = 0f, duration = animDuration)
        }
    }
    // endregion :: Animation

    // region :: Measurement
    /**
     * Lays out a word flow inside the available width.
     *
     * The function wraps words into rows, aligns each row horizontally according to the current
     * alignment setting, and stores their bounds for measuring and dragging.
     */
    fun layoutWords(width: Int, top: Int, words: List<View>): Int {
        // Wraps greedily. Spacing is added before each word after the first, and a word that would
        // pass the available width starts a new row. A word wider than the row still gets a row of
        // its own. Example: width 100, words 40, 40, 30, spacing 6: 40, then 86, then 122 is over
        // 100, so 30 starts row two.
        val availableWidth = width - paddingLeft - paddingRight
        val rows = mutableListOf<List<View>>()
        var row = mutableListOf<View>()
        var totalWidth = 0
        for (view in words) {
            if (row.isNotEmpty()) {
                totalWidth += spacing
            }
            if (row.isNotEmpty() && totalWidth + view.measuredWidth > availableWidth) {
                rows.add(row)
                row = mutableListOf()
                totalWidth = 0
            }
            row.add(view)
            totalWidth += view.measuredWidth
        }
        if (row.isNotEmpty()) {
            rows.add(row)
        }

        var layoutTop = top
        for ((i, rowViews) in rows.withIndex()) {
            if (i > 0) {
                layoutTop += spacing
            }
            when (alignment) {
                Alignment.LEFT -> {
                    var left = paddingLeft
                    for ((j, v) in rowViews.withIndex()) {
                        if (j > 0) {
                            left += spacing
                        }
                        bounds[v] = Rect().also {
                            it.left = left
                            it.right = left + v.measuredWidth
                            it.top = layoutTop
                            it.bottom = layoutTop + v.measuredHeight
                        }
                        left += v.measuredWidth
                    }
                }
                Alignment.RIGHT -> {
                    // List order runs from the right edge leftwards, so the first word is
                    // rightmost.
                    var right = width - paddingRight
                    for ((j, v) in rowViews.withIndex()) {
                        if (j > 0) {
                            right -= spacing
                        }
                        bounds[v] = Rect().also {
                            it.right = right
                            it.left = right - v.measuredWidth
                            it.top = layoutTop
                            it.bottom = layoutTop + v.measuredHeight
                        }
                        right -= v.measuredWidth
                    }
                }
                Alignment.CENTER -> {
                    // Centres within the full width, not the padded width. Example: width 300,
                    // words 50 and 60, spacing 6: rowWidth 116, so left starts at 92.
                    val rowWidth = rowViews.sumOf { it.measuredWidth } + (rowViews.size - 1) * spacing
                    var left = (width - rowWidth) / 2
                    for ((j, v) in rowViews.withIndex()) {
                        if (j > 0) {
                            left += spacing
                        }
                        bounds[v] = Rect().also {
                            it.left = left
                            it.right = left + v.measuredWidth
                            it.top = layoutTop
                            it.bottom = layoutTop + v.measuredHeight
                        }
                        left += v.measuredWidth
                    }
                }
            }
            layoutTop += rowViews.last().measuredHeight
        }
        // Bottom of the last row, or the given top when the list is empty.
        return layoutTop
    }

    /**
     * Measures the empty answer label, the underline and the words, then computes their bounds.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured only when forced or still unmeasured, so a drag that just reorders
        // views reuses the existing sizes.
        if (needsMeasure || binding.primaryView.measuredWidth == 0) {
            measureChildWithMargins(binding.primaryView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        if (needsMeasure || binding.secondaryView.measuredWidth == 0) {
            measureChild(binding.secondaryView, widthMeasureSpec, heightMeasureSpec)
        }
        for (view in answerViews) {
            if (needsMeasure || view.measuredWidth == 0) {
                measureChild(view, widthMeasureSpec, heightMeasureSpec)
            }
        }
        for (view in inputViews) {
            if (needsMeasure || view.measuredWidth == 0) {
                measureChild(view, widthMeasureSpec, heightMeasureSpec)
            }
        }
        val viewWidth = MeasureSpec.getSize(widthMeasureSpec)

        // Minimum height: padding plus twice the hint's height.
        val paddingViewHeight = paddingTop + binding.primaryView.measuredHeight * 2 + paddingBottom

        val primaryParams = binding.primaryView.layoutParams as MarginLayoutParams
        // The hint is placed at top 0, ignoring paddingTop, and its height ends up setting the
        // lowest place the underline can sit.
        bounds[binding.primaryView] = Rect().also { r ->
            r.left = paddingLeft + primaryParams.leftMargin
            r.top = 0
            r.right = r.left + binding.primaryView.measuredWidth
            r.bottom = r.top + binding.primaryView.measuredHeight
        }

        var top = layoutWords(
            width = viewWidth,
            top = paddingTop,
            words = answerViews
        )
        // Keeps the underline below the hint when the answer flow is empty or short.
        top = max(top, bounds[binding.primaryView]!!.bottom)

        val secondaryParams = binding.secondaryView.layoutParams as MarginLayoutParams
        bounds[binding.secondaryView] = Rect().also { r ->
            r.left = paddingLeft
            r.top = top + secondaryParams.topMargin
            r.right = r.left + binding.secondaryView.measuredWidth
            r.bottom = r.top + binding.secondaryView.measuredHeight
        }

        // The input flow begins below the underline, with both of the underline's vertical margins
        // included.
        top = layoutWords(
            width = viewWidth,
            top = binding.secondaryView.measuredHeight + secondaryParams.topMargin + secondaryParams.bottomMargin + top,
            words = inputViews
        )
        // Height is the input flow's bottom plus padding, but no less than paddingViewHeight.
        setMeasuredDimension(viewWidth, max(top + paddingBottom, paddingViewHeight))
        needsMeasure = false
    }
    // endregion :: Measurement

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val touchPoint = Point(event.x.roundToInt(), event.y.roundToInt())
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A down outside every word returns false, so this view gets no more events for
                // that gesture.
                val (view, flowKind) = findWordAt(touchPoint) ?: return false
                // A drag callback is scheduled only when the helper reports no press. The callback
                // captures the word, its flow and the down point, and runs after dragDelay. The
                // editable check runs when the callback fires.
                if (longPressHelper.isPressed().not()) {
                    downPoint = touchPoint
                    longPressHelper.callback = {
                        if (editable) startDrag(view, flowKind, touchPoint)
                    }
                    longPressHelper.handler.postDelayed(longPressHelper, dragDelay)
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                // While the helper reports a press, a release on a word within dragSlop of the
                // down point moves that word to the end of the other flow.
                if (longPressHelper.isPressed()) {
                    findWordAt(touchPoint)?.let { (view, flowKind) ->
                        if (editable && downPoint.distance(touchPoint) < dragSlop) {
                            // A tap appends the word at the end of the other flow, unless editing
                            // is disabled.
                            val targetKind = when (flowKind) {
                                WordKind.ANSWER -> {
                                    answerViews.remove(view)
                                    inputViews.add(view)
                                    WordKind.INPUT
                                }

                                WordKind.INPUT -> {
                                    inputViews.remove(view)
                                    answerViews.add(view)
                                    WordKind.ANSWER
                                }
                            }
                            // Points views at the flow that now holds the word, then relayouts so
                            // both flows animate to the new arrangement.
                            currentKind = targetKind
                            updateEmptyAnswerHint()
                            requestLayout()
                        }
                    }
                    // Drops the drag callback captured on ACTION_DOWN.
                    longPressHelper.callback = null
                    return true
                }
                // Otherwise, if a drag is in progress, the word is dropped into the placeholder's
                // slot.
                draggedView?.let {
                    endDrag()
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Moved too far from the down point: cancel the pending long press
                if (longPressHelper.isPressed() && downPoint.distance(touchPoint) > dragSlop) {
                    longPressHelper.callback = null
                    return true
                }

                draggedView?.let { view ->
                    parent.requestDisallowInterceptTouchEvent(true)

                    var shouldLayout = false
                    val placeholderView = placeholderView
                    if (placeholderView != null) {
                        // above or below divider?
                        val targetKind = if (touchPoint.y < binding.secondaryView.y) {
                            WordKind.ANSWER
                        } else {
                            WordKind.INPUT
                        }

                        // On crossing the underline, the placeholder is appended to the end of the
                        // other flow.
                        if (targetKind != currentKind) {
                            currentKind = targetKind
                            when (currentKind) {
                                WordKind.ANSWER -> {
                                    inputViews.remove(placeholderView)
                                    answerViews.add(placeholderView)
                                }
                                WordKind.INPUT -> {
                                    answerViews.remove(placeholderView)
                                    inputViews.add(placeholderView)
                                }
                            }
                            shouldLayout = true
                        }

                        // reorder
                        findWordAt(touchPoint)?.first?.let { textView ->
                            val fromPos = views.indexOf(placeholderView)
                            val toPos = views.indexOf(textView)
                            // The next word swaps places, otherwise the placeholder moves before the hovered word
                            if (toPos - 1 == fromPos) {
                                views[fromPos] = textView
                                views[toPos] = placeholderView
                            } else {
                                views.remove(placeholderView)
                                views.add(views.indexOf(textView), placeholderView)
                            }
                            shouldLayout = true
                        }

                        // Relayout only when the order or flow changed; onLayout animates the
                        // other words to their new rects.
                        if (shouldLayout) {
                            requestLayout()
                        }
                        // The dragged word follows the finger on every move, whether or not the
                        // order changed.
                        moveDraggedView(view, touchPoint)
                    }
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancel drops a pending drag callback, or ends an active drag as if the finger
                // were lifted.
                if (longPressHelper.isPressed()) {
                    longPressHelper.callback = null
                    return true
                }
                if (draggedView != null) {
                    endDrag()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Requires bounds for the word, so it must come after a measure pass. The placeholder takes
     * the word's slot so the other words stay put. The word is scaled to 1.2 and raised above its
     * siblings.
     */
    private fun startDrag(view: TextView, flowKind: WordKind, point: Point) {
        val bounds = bounds[view]!!

        // The placeholder is measured exactly to the word's current size.
        val placeholder = View(context).also {
            it.measure(
                MeasureSpec.makeMeasureSpec(view.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(view.height, MeasureSpec.EXACTLY)
            )
            addView(it)
        }

        when (flowKind) {
            WordKind.ANSWER -> answerViews[answerViews.indexOf(view)] = placeholder
            WordKind.INPUT -> inputViews[inputViews.indexOf(view)] = placeholder
        }

        placeholder.layout(
            bounds.left,
            bounds.top,
            bounds.right,
            bounds.bottom
        )
        view.animate()
            .setDuration(animDuration)
            .scaleX(1.2f)
            .scaleY(1.2f)

        draggedView = view
        currentKind = flowKind
        placeholderView = placeholder
        // Example: word left 100 grabbed at x 130 gives offset x -30, so a touch at x 200 puts the
        // word's left at 170.
        dragOffset.set(
            view.left - point.x,
            view.top - point.y
        )
        this.bounds[placeholder] = bounds
        view.elevation = 1f
        moveDraggedView(view, point)
    }

    /**
     * Shifts the dragged word's stored Rect so its top-left sits at the touch point plus
     * dragOffset. The word is in neither list during a drag, so layoutWords never overwrites this
     * Rect and onLayout keeps it under the finger.
     */
    fun moveDraggedView(draggedView: TextView, touchPoint: Point) {
        val rect = bounds[draggedView]!!
        rect.apply {
            offset(
                touchPoint.x + dragOffset.x - left,
                touchPoint.y + dragOffset.y - top
            )
        }
        with(rect) {
            draggedView.layout(left, top, right, bottom)
        }
    }

    /**
     * Does nothing unless a drag is active. The word takes the placeholder's slot in the flow
     * named by currentKind. The relayout animates the word from the finger position into that
     * slot.
     */
    fun endDrag() {
        val draggableView = draggedView ?: return
        val placeholder = placeholderView ?: return

        with(views) {
            this[indexOf(placeholder)] = draggableView
        }

        // Removing the placeholder's Rect as well keeps onLayout and findWordAt from using it.
        bounds.remove(placeholder)
        removeView(placeholder)
        draggableView.animate()
            .setDuration(animDuration)
            .scaleX(1f)
            .scaleY(1f)
        draggableView.elevation = 0f

        draggedView = null
        placeholderView = null

        updateEmptyAnswerHint()
        requestLayout()
    }

    /** Find the word view and flow kind under the given touch point in the current layout bounds. */
    fun findWordAt(point: Point): Pair<TextView, WordKind>? {
        // The answer flow is searched first, and the placeholder is skipped. Each word must
        // already have bounds, that is, it must have been measured.
        for (view in answerViews) {
            if (view == placeholderView) continue
            if (bounds[view]!!.contains(point.x, point.y)) {
                return (view as TextView) to WordKind.ANSWER
            }
        }
        for (view in inputViews) {
            if (view == placeholderView) continue
            if (bounds[view]!!.contains(point.x, point.y)) {
                return (view as TextView) to WordKind.INPUT
            }
        }
        return null
    }

    /**
     * Text of each flow in display order; the placeholder is filtered out because it is not a
     * TextView.
     */
    val answerWords get() = answerViews.filterIsInstance<TextView>().map { it.text.toString() }
    val inputWords get() = inputViews.filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Appends to both flows without clearing them, so repeated calls add to the existing words.
     * Alignment and editability apply to all words, old and new.
     */
    fun setWords(alignment: Alignment, editable: Boolean, emptyAnswerText: String, answers: List<String>, inputs: List<String>) {
        this.alignment = alignment
        this.editable = editable
        (binding.primaryView as TextView).text = emptyAnswerText
        val inflater = LayoutInflater.from(context)
        for (word in answers) {
            val view = ArabicWordBinding.inflate(inflater, this, false).root
            view.text = word
            answerViews.add(view)
            addView(view)
        }
        for (word in inputs) {
            val view = ArabicWordBinding.inflate(inflater, this, false).root
            view.text = word
            inputViews.add(view)
            addView(view)
        }
        updateEmptyAnswerHint()
        // Applies the current size to the new words and triggers a forced, non-animated relayout.
        textSize = textSize
    }

    /**
     * Children need margin parameters because onMeasure casts the hint's and the underline's
     * params to MarginLayoutParams.
     */
    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    companion object {
        const val ZERO_VALUE = 0
    }
}

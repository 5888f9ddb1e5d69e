/*
 * Holds a button that opens the my-space screen on a tap, or can be dragged vertically after a
 * press-and-hold, with its position stored in AppPreferences. onTouch launches a hold coroutine on
 * the hosting fragment. While that job runs, the gesture can still be a tap; once it completes,
 * the button follows the finger. onSizeChanged sets maxTranslationY and restores the saved offset,
 * waiting for the next layout pass if the view is not laid out yet. pendingJob is the state shared
 * between these steps.
 */
package app.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import extensions.dpToPx
import app.extensions.launch as launchOnMain
import preferences.AppPreferences
import com.synoza.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

class MySpaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnTouchListener {

    private val buttonMySpace: View get() = findViewById(R.id.buttonMySpace)

    /**
     * Tap tolerance of 5 dp in pixels; half of it, 2.5 dp, is the movement that drops a hold
     * before it completes.
     */
    private val touchSlop: Float = context.dpToPx(5f)
    /**
     * Milliseconds before a press starts the grow animation; also the duration of that animation.
     */
    private val holdDelay = 150L
    private var startTranslationY = .0f
    /**
     * Upper bound for translationY, set in onSizeChanged; it is 0 until then, so setTranslation
     * yields 0 for any input before sizing.
     */
    private var maxTranslationY = .0f
    /**
     * Raw screen Y of the finger at ACTION_DOWN; raw coordinates stay stable while the button
     * under the finger moves.
     */
    private var touchStartY = .0f
    /**
     * Hold coroutine: running means the press may still be a tap, completed means drag mode, and
     * null means the hold was dropped.
     */
    private var pendingJob: Job? = null

    /**
     * Grows the button to 1.2x or back to normal over holdDelay ms; the pivot set in onSizeChanged
     * decides the direction of growth.
     */
    fun animateScale(show: Boolean) {
        val scale = if (show) 1.2f else 1.0f
        buttonMySpace.animate().setDuration(holdDelay)
            .scaleX(scale)
            .scaleY(scale)
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_my_space, this)
        clipChildren = false
        // onTouch consumes every down event, so the click listener runs only through performClick
        // on a short tap.
        buttonMySpace.setOnTouchListener(this)
        buttonMySpace.setOnClickListener(MySpaceClickListener(this))
    }

    /**
     * Returns true for down, move and up so the rest of the gesture keeps arriving; returns false
     * for cancel and any other action.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startTranslationY = buttonMySpace.translationY
                touchStartY = event.rawY
                pendingJob = findFragment<Fragment>().launchOnMain {
                    delay(holdDelay)
                    animateScale(true)
                    // The second wait, 150 × 0.9 = 135 ms, makes the job complete about 285 ms
                    // after the press, when dragging becomes possible.
                    delay((holdDelay * 0.9f).roundToLong())
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaY = event.rawY - touchStartY
                // Once the hold job has completed, the button follows the finger; otherwise
                // moving more than half the slop (2.5 dp) drops the hold.
                return if (pendingJob?.isCompleted == true) {
                    setTranslation(startTranslationY + deltaY)
                    true
                } else if (abs(deltaY) > touchSlop / 2) {
                    animateScale(false)
                    pendingJob?.cancel()
                    pendingJob = null
                    true
                } else {
                    true
                }
            }
            // After a completed hold, the position is saved. Otherwise a release within the full 5
            // dp slop is a tap, even if a move past 2.5 dp already dropped the hold. A longer move
            // does nothing.
            MotionEvent.ACTION_UP -> {
                when {
                    pendingJob?.isCompleted == true -> {
                        animateScale(false)
                        // The value was clamped by setTranslation, so the stored offset stays
                        // within range.
                        AppPreferences.saveMySpaceTranslationY(buttonMySpace.translationY)
                    }
                    abs(event.rawY - touchStartY) <= touchSlop -> {
                        animateScale(false)
                        pendingJob?.cancel()
                        pendingJob = null
                        buttonMySpace.performClick()
                    }
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                animateScale(false)
                pendingJob?.cancel()
                pendingJob = null
            }
        }
        return false
    }

    /**
     * Clamps between the button's top margin and maxTranslationY. Example: margin 16 and max 868
     * turn -40 into 16, keep 500, and turn 900 into 868. Missing margin params count as 0.
     */
    private fun setTranslation(value: Float) {
        buttonMySpace.translationY = min(
            maxTranslationY,
            max(((buttonMySpace.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0).toFloat(), value)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Before the first layout, or while one is pending, sizes are not final, so setup waits
        // for the next layout change and then removes its listener.
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    // Space left for the button. Example: frame 1000, button 100 and margins 16
                    // and 16 give 868.
                    this@MySpaceView.maxTranslationY =
                        this@MySpaceView.height.toFloat() - buttonMySpace.height - ((buttonMySpace.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                        ?: 0) - ((buttonMySpace.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                        ?: 0)
                    // Pivot on the right edge at mid-height, so scaling grows the button leftward
                    // and evenly up and down.
                    buttonMySpace.pivotX = buttonMySpace.width.toFloat()
                    buttonMySpace.pivotY = buttonMySpace.height.toFloat() / 2
                    var translationY = AppPreferences.preferences.getFloat(
                        "my_space_translation_y",
                        -1f
                    )
                    // -1 means no position has been saved yet
                    if (translationY == -1f) {
                        // On first run the button is placed halfway down its range, and that
                        // position is saved for later runs.
                        translationY = this@MySpaceView.maxTranslationY / 2
                        AppPreferences.saveMySpaceTranslationY(translationY)
                    }
                    this@MySpaceView.setTranslation(translationY)
                }

            })
            return
        }
        // Already laid out: runs the same setup as the deferred branch at once.
        this.maxTranslationY =
            this.height.toFloat() - buttonMySpace.height - ((buttonMySpace.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
            ?: 0) - ((buttonMySpace.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
            ?: 0)
        buttonMySpace.pivotX = buttonMySpace.width.toFloat()
        buttonMySpace.pivotY = buttonMySpace.height.toFloat() / 2
        var translationY = AppPreferences.preferences.getFloat(
            "my_space_translation_y",
            -1f
        )
        // -1 means no position has been saved yet
        if (translationY == -1f) {
            translationY = maxTranslationY / 2
            AppPreferences.saveMySpaceTranslationY(translationY)
        }
        setTranslation(translationY)
    }

    /**
     * Cancels any pending hold when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pendingJob?.cancel()
    }
}

/*
 * A ConstraintLayout that shows an icon, a title and a count. Construction inflates the layout
 * into itself, looks up three child views and reads the icon and the title from XML attributes;
 * updateCount then writes the value text. The skipNextAnimation flag links the two steps: binding
 * sets it, so the first updateCount draws the value without a transition, and each later call
 * animates the change.
 */
package com.synoza.ui.profile.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewbinding.ViewBindings
import com.synoza.R
import app.binding.StatusCardBinding
import com.synoza.models.CountsItem
import styles.ProfileCountStyleable
import androidx.transition.Slide
import utils.AttrUtils

class ProfileCountView : ConstraintLayout {

    private lateinit var binding: StatusCardBinding

    private var skipNextAnimation = false

    /**
     * Inflation must happen before bindViews, which searches this layout for the children the
     * inflated layout adds.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0, 0) {
        LayoutInflater.from(context).inflate(R.layout.view_profile_counts, this)
        bindViews(context, attrs)
    }

    private fun bindViews(context: Context, attrs: AttributeSet?) {
        // Id of the child view being looked up, reported if it is missing
        var missingId = R.id.imageIcon
        ViewBindings.findChildViewById<ImageView>(this, R.id.imageIcon)?.let { imageIcon ->
            missingId = R.id.textCount
            ViewBindings.findChildViewById<TextView>(this, R.id.textCount)?.let { textCount ->
                missingId = R.id.textTitle
                ViewBindings.findChildViewById<TextView>(this, R.id.textTitle)?.let { textTitle ->
                    binding = StatusCardBinding(
                        this as View,
                        imageIcon,
                        textCount,
                        textTitle
                    )
                    // Set right after binding, so the first value shown after construction appears
                    // without the bounds and slide animation.
                    skipNextAnimation = true

                    // The icon resource and the title come from the attributes given in XML, with
                    // no default style applied.
                    val styledAttrs: TypedArray = context.theme.obtainStyledAttributes(attrs, ProfileCountStyleable.attrs, 0, 0)
                    imageIcon.setImageResource(AttrUtils.getResId(styledAttrs, R.styleable.ProfileCountView_countIcon))
                    textTitle.text = styledAttrs.getString(R.styleable.ProfileCountView_countTitle)
                    // The array is recycled once the icon and the title have been read.
                    styledAttrs.recycle()
                    // Returning here means the exception below is reached only when one of the
                    // three lookups failed.
                    return
                }
            }
        }
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun updateCount(counts: CountsItem, postfix: String = "") {
        // The flag is consumed by one call, so only the first update after binding skips the
        // transition.
        if (skipNextAnimation) {
            skipNextAnimation = false
        } else {
            val revealTransition = TransitionSet().apply {
                addTransition(ChangeBounds())
                addTransition(Slide().apply { setSlideEdge(Gravity.LEFT) })
                setDuration(200L)
            }
            // The transition animates the layout changes made to this view's children in the next
            // frame, which here is the text update below.
            TransitionManager.beginDelayedTransition(this, revealTransition)
        }
        (binding.extra as TextView).text = "${counts.value}$postfix"
    }
}

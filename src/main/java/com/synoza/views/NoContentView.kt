/*
 * Builds an empty-state panel from an inflated layout with an image above a message, storing those
 * two children in AnswerButtonsBinding as its primary (image) and secondary (text) views. The
 * message comes from the NoContentView_text attribute or from setText. Outside the layout editor
 * the panel starts hidden. show() loads the animated drawable through Glide on its first call and
 * then reveals the panel with showAnimated, while hide() uses hideAnimated.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.viewbinding.ViewBindings
import animation.hideAnimated
import animation.showAnimated
import app.binding.AnswerButtonsBinding
import com.bumptech.glide.Glide
import com.synoza.R

class NoContentView(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    val binding: AnswerButtonsBinding
    private var imageLoaded = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_no_content, this)
        // A null lookup means the layout lacks this id, so construction fails with an exception
        // naming the missing resource.
        val imageNoContent = ViewBindings.findChildViewById<ImageView>(this, R.id.imageNoContent)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.imageNoContent)
            )
        val textNoContent = ViewBindings.findChildViewById<TextView>(this, R.id.textNoContent)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.textNoContent)
            )
        binding = AnswerButtonsBinding(this, imageNoContent, textNoContent)
        orientation = VERTICAL

        // The styleable's text attribute supplies the message text. Recycling in finally releases
        // the array even if reading fails.
        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.NoContentView, 0, 0
        )
        try {
            // The cast holds because the text view is passed to the binding as its second
            // argument.
            with(binding.secondaryView as TextView) {
                text = a.getString(R.styleable.NoContentView_text)
            }
        } finally {
            a.recycle()
        }

        // In the editor preview the image is set statically and the panel stays visible. At
        // runtime it stays GONE until show() is called.
        if (isInEditMode) (binding.primaryView as ImageView).setImageResource(R.drawable.gif_camel)
        else visibility = GONE
    }

    fun hide() {
        hideAnimated()
    }

    fun show() {
        // The animation is loaded only once, on the first show
        if (!imageLoaded) {
            Glide.with(this)
                .asDrawable()
                .load(R.drawable.gif_camel)
                .into(binding.primaryView as ImageView)
            imageLoaded = true
        }
        showAnimated()
    }

    /**
     * Replaces whatever message the XML attribute supplied.
     */
    fun setText(@StringRes res: Int) {
        (binding.secondaryView as TextView).setText(res)
    }
}

/*
 * Offers zoom-in and zoom-out buttons for the text scale kept in AppPreferences.textScale. The
 * listeners, which are given this view, handle the clicks. The whole control is GONE unless the
 * user's subject is available or the view is in edit mode. While the view is attached, a coroutine
 * collects the scale flow and calls updateZoomButtons on each emission, which hides whichever
 * button sits at its limit. The job is cancelled on detach.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import app.binding.AnswerButtonsBinding
import com.synoza.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import preferences.AppPreferences
import app.ui.widgets.ZoomInClickListener
import app.ui.widgets.ZoomOutClickListener

class TextScaleView(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {
    val binding: AnswerButtonsBinding
    val minScale = 1f
    val maxScale = 3f
    val scaleStep = 0.2f // шаг масштабирования

    private var zoomJob: Job? = null

    fun updateZoomButtons() {
        // A missing stored scale counts as 1f, which equals minScale, so by default zoom-out is
        // hidden and zoom-in is shown.
        val scale = AppPreferences.textScale.get() ?: 1f

        // INVISIBLE keeps the button's space, so the remaining button does not shift position.
        binding.primaryView.visibility =
            if (scale == maxScale) View.INVISIBLE else View.VISIBLE
        binding.secondaryView.visibility =
            if (scale == minScale) View.INVISIBLE else View.VISIBLE
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_text_scale, this)
        val imageZoomIn = ViewBindings.findChildViewById<ImageView>(this, R.id.imageZoomIn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.imageZoomIn)
            )
        val imageZoomOut = ViewBindings.findChildViewById<ImageView>(this, R.id.imageZoomOut)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.imageZoomOut)
            )
        binding = AnswerButtonsBinding(this, imageZoomIn, imageZoomOut)
        orientation = VERTICAL

        // A null userInfo or subject counts as not subscribed. Edit mode forces the buttons to
        // show in previews.
        val isSubscribed = if (isInEditMode) true else AppPreferences.userInfo
            .value?.subject?.isAvailable ?: false
        if (!isSubscribed) {
            visibility = GONE
        } else {
            binding.primaryView.setOnClickListener(ZoomInClickListener(this))
            binding.secondaryView.setOnClickListener(ZoomOutClickListener(this))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Main.immediate keeps view updates on the main thread. A fresh scope is made on each
        // attach, and its job is stored so detach can stop it.
        zoomJob = CoroutineScope(Dispatchers.Main.immediate).launch {
            AppPreferences.textScale.flow.collectLatest {
                updateZoomButtons()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops collection so a detached view no longer reacts to scale changes.
        zoomJob?.cancel()
        zoomJob = null
    }
}

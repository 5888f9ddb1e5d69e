/*
 * Loads images into one of two child image views through Glide, and can show a delayed progress
 * indicator and a broken-image drawable. The constructor reads styled attributes once: error
 * image, progress look and delay, touch mode, center crop, and an optional pixel or fraction
 * transformation. load chooses a GIF or drawable request, builds the transformation list and posts
 * the shared progressRunnable. The Drawable and GIF listeners clear that runnable's shouldShow
 * flag, hide the indicator and report to the caller's callback. A load that finishes before the
 * delay therefore never shows the indicator.
 */
package com.synoza.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.graphics.toRectF
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.Transition
import com.synoza.R
import com.synoza.databinding.ViewGlideImageBinding
import glide.GlideApp
import glide.RectTransformation
import graphics.withAlpha
import listeners.ParentScrollTouchListener
import views.boundsRect
import app.extensions.logWithDefaultTag
import transformations.FractionTransformation
import transformations.ImageTransformation
import transformations.PixelTransformation
import java.util.Locale

@SuppressLint("ClickableViewAccessibility")
class GlideImageView : FrameLayout, RequestListener<Drawable> {
    internal val binding: ViewGlideImageBinding
    /**
     * Replaced on every load, so only the callback from the latest load call gets listener
     * results.
     */
    private var loadCallback: ((Boolean, Drawable?) -> Unit)? = null

    private var showError = true
    private var showProgress = true
    private var touchEnabled = false
    /**
     * In touch mode onLayout fills this with the nearest NestedScrollView ancestor unless a value
     * was already assigned.
     */
    var scrollView: NestedScrollView? = null
    /**
     * Delay in milliseconds before the progress indicator may appear; the progressDelay attribute
     * overrides the default of 800.
     */
    private var progressDelay = 800L
    private var centerCrop = false
    /**
     * Stays null unless the transformation attribute is a dimension or a fraction.
     */
    private var transformation: ImageTransformation? = null

    constructor(context: Context, attribute: AttributeSet?) : super(context, attribute) {
        binding = ViewGlideImageBinding.inflate(LayoutInflater.from(context), this)
        val a = context.theme.obtainStyledAttributes(attribute, R.styleable.GlideImageView, 0, 0)
        // Each attribute is read at its index in R.styleable.GlideImageView.
        showError = a.getBoolean(R.styleable.GlideImageView_showError, true)
        showProgress = a.getBoolean(R.styleable.GlideImageView_showProgress, true)
        touchEnabled = a.getBoolean(R.styleable.GlideImageView_touchEnabled, false)
        // The touch listener is attached only in touch mode, and it receives this view.
        if (touchEnabled) {
            binding.touchImageView.setOnTouchListener(
                ParentScrollTouchListener(this),
            )
        }
        // The attribute is read as an integer and widened to Long for postDelayed.
        progressDelay =
            a.getInteger(
                R.styleable.GlideImageView_progressDelay,
                progressDelay.toInt(),
            ).toLong()
        centerCrop = a.getBoolean(R.styleable.GlideImageView_centerCrop, false)
        // peekValue returns the raw TypedValue, so its type picks the class. For example, 16dp at
        // density 2 gives PixelTransformation(32), and a fraction of 50% gives getFraction(1f, 1f)
        // = 0.5f for FractionTransformation. Any other type, or a missing attribute, gives null.
        transformation =
            when (
                val value = a.peekValue(R.styleable.GlideImageView_transformation)
            ) {
                null -> null
                else -> when (value.type) {
                    TypedValue.TYPE_DIMENSION -> PixelTransformation(
                        TypedValue.complexToDimensionPixelSize(value.data, a.resources.displayMetrics),
                    )

                    TypedValue.TYPE_FRACTION -> FractionTransformation(
                        value.getFraction(1f, 1f),
                    )

                    else -> null
                }
            }
        // The progress styling attributes are read only when progress is enabled. A size or
        // thickness of 0 is treated as unset and keeps the indicator's own default.
        if (showProgress) {
            val color = a.getColorStateList(R.styleable.GlideImageView_progressColor)
            val progressThickness = a.getDimensionPixelSize(R.styleable.GlideImageView_progressThickness, 0)
            val progressSize = a.getDimensionPixelSize(R.styleable.GlideImageView_progressSize, 0)
            color?.let {
                binding.sircularProgressIndicator.apply {
                    // Track uses the indicator color at alpha 51 (20%)
                    trackColor = withAlpha(it.defaultColor, 51)
                    // Only the default colour of the state list is used, for both indicator and
                    // track.
                    setIndicatorColor(it.defaultColor)
                }
            }
            if (progressThickness != 0) {
                binding.sircularProgressIndicator.trackThickness = progressThickness
            }
            if (progressSize != 0) {
                binding.sircularProgressIndicator.indicatorSize = progressSize
            }
        }
        // Both image views get the same scale type because either one can be the visible one.
        if (centerCrop) {
            binding.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            binding.touchImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        // The test image is applied only in the layout editor preview.
        if (isInEditMode) {
            val testBitmap = a.getResourceId(R.styleable.GlideImageView_testImage, 0)
            if (testBitmap != 0) {
                binding.imageView.setImageResource(testBitmap)
                binding.touchImageView.setImageResource(testBitmap)
            }
        }
        // Recycling must come after the last read from a, because a recycled TypedArray can no
        // longer be read.
        a.recycle()
    }

    /**
     * Listener for non-GIF requests in both modes. Returning false lets Glide go on with its own
     * failure handling, such as showing the error drawable set in load.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        logWithDefaultTag("GlideImageView.onLoadFailed hashCode=${hashCode()}")
        if (showProgress) {
            // Clearing shouldShow first means a runnable that is still pending does nothing when
            // it fires; the indicator is also hidden in case it already appeared.
            progressRunnable.shouldShow = false
            binding.sircularProgressIndicator.isGone = true
        }
        loadCallback?.invoke(false, null)
        return false
    }

    /**
     * Returning false lets Glide still deliver the resource to its target. In touch mode the
     * caller's callback is invoked both here and from the CustomTarget.
     */
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        logWithDefaultTag("GlideImageView.onResourceReady hashCode=${hashCode()}")
        if (showProgress) {
            progressRunnable.shouldShow = false
            binding.sircularProgressIndicator.isGone = true
        }
        loadCallback?.invoke(true, resource)
        return false
    }

    /**
     * Walks up the parents only in touch mode and stores the first NestedScrollView found. Once
     * scrollView is set, the walk goes on to the root without replacing it.
     */
    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!touchEnabled) return
        var p = parent
        while (p != null) {
            if (scrollView == null && p is NestedScrollView) {
                scrollView = p
                break
            }
            p = p.parent
        }
    }

    /**
     * One runnable is shared by all loads; load sets its flag and the listeners clear it.
     */
    private val progressRunnable = ProgressDelayRunnable()

    private inner class ProgressDelayRunnable : Runnable {
        var shouldShow = false

        // Runs after progressDelay and shows the indicator only if no listener has cleared
        // shouldShow in the meantime.
        override fun run() {
            logWithDefaultTag("GlideImageView.progressDelayed isActive=$shouldShow hashCode=${hashCode()}")
            if (shouldShow) {
                binding.sircularProgressIndicator.isVisible = true
            }
        }
    }

    @SuppressLint("CheckResult")
    fun load(resource: Any, callback: ((Boolean, Drawable?) -> Unit)? = null) {
        logWithDefaultTag("GlideImageView.load resource=$resource hashCode=${hashCode()}")
        loadCallback = callback
        // A Drawable resource never schedules the indicator.
        if (resource !is Drawable && showProgress) {
            progressRunnable.shouldShow = true
            // Earlier posts are not removed. A post from a previous load can therefore fire during
            // a later one and show the indicator, because shouldShow is true again.
            postDelayed(progressRunnable, progressDelay)
        }
        // CenterCrop comes first, then the rect transformation, and they are passed to transform
        // in that order.
        val transformations = ArrayList<Transformation<Bitmap>>()
        if (centerCrop) {
            transformations += CenterCrop()
        }
        transformation?.let {
            // RectTransformation receives a lambda that returns imageView's bounds as a RectF,
            // rather than a fixed rect.
            transformations += RectTransformation(it) {
                binding.imageView.boundsRect().toRectF()
            }
        }

        // GIFs are detected by the last three characters of a String, ignoring case. For example,
        // "a/b.GIF" matches, but "x.gif?s=2" fails and takes the drawable path. The length check
        // keeps the substring range from going negative.
        if (resource is String && resource.length >= 3 &&
            resource
                .substring(
                    IntRange(resource.length - 3, resource.length - 1),
                ).lowercase(Locale.ROOT) == "gif"
        ) {
            // A GIF always goes into imageView, even in touch mode.
            binding.imageView.isVisible = true
            binding.touchImageView.isGone = true
            val request =
                GlideApp.with(this)
                    .asGif()
                    .load(resource)
            // The transformation list is applied only when it has entries.
            if (transformations.isNotEmpty()) {
                request.transform(*transformations.toTypedArray())
            }
            // Both request paths cross-fade the new image in over 300 ms.
            request.transition(DrawableTransitionOptions().crossFade(DrawableCrossFadeFactory.Builder(300).build()))
            if (showError) {
                request.error(R.drawable.ic_baseline_broken_image_24)
            }
            // The GIF request yields a GifDrawable, so it uses gifListener rather than this view's
            // Drawable listener.
            request.listener(gifListener)
            request.into(binding.imageView)
            // The return keeps a GIF from also reaching the drawable request below.
            return
        }

        // Exactly one of the two image views is visible, chosen by touchEnabled.
        binding.imageView.isVisible = !touchEnabled
        binding.touchImageView.isVisible = touchEnabled
        val request =
            GlideApp.with(this)
                .asDrawable()
                .load(resource)
        if (transformations.isNotEmpty()) {
            request.transform(*transformations.toTypedArray())
        }
        request.transition(DrawableTransitionOptions().crossFade(DrawableCrossFadeFactory.Builder(300).build()))
        if (showError) {
            request.error(R.drawable.ic_baseline_broken_image_24)
        }
        request.listener(this)

        // In touch mode the request goes to a CustomTarget sized SIZE_ORIGINAL, so Glide does not
        // downsize the image to the view's size.
        if (!touchEnabled) {
            request.into(binding.imageView)
        } else {
            request.into(
                object : CustomTarget<Drawable>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        binding.touchImageView.setImageDrawable(resource)
                        // This uses the callback captured from this load call, not the
                        // loadCallback field.
                        callback?.invoke(true, resource)
                    }

                    // Clearing the request leaves the last drawable on touchImageView.
                    override fun onLoadCleared(placeholder: Drawable?) {}

                    // The callback is not invoked here; the failure reaches it through this view's
                    // onLoadFailed listener.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Log.w("MY_LOG", "...... Load failed. Resource: $resource")
                        binding.touchImageView.setImageDrawable(errorDrawable)
                    }
                },
            )
        }
    }

    /**
     * Behaves the same as the Drawable listener, but for GifDrawable requests, and reports through
     * the same loadCallback.
     */
    private inner class GifRequestListener : RequestListener<GifDrawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
            logWithDefaultTag("GlideImageView.onLoadFailed (gif) hashCode=${hashCode()}")
            if (showProgress) {
                progressRunnable.shouldShow = false
                binding.sircularProgressIndicator.isGone = true
            }
            loadCallback?.invoke(false, null)
            return false
        }

        override fun onResourceReady(
            resource: GifDrawable,
            model: Any,
            target: Target<GifDrawable>,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ): Boolean {
            logWithDefaultTag("GlideImageView.onResourceReady (gif) hashCode=${hashCode()}")
            if (showProgress) {
                progressRunnable.shouldShow = false
                binding.sircularProgressIndicator.isGone = true
            }
            loadCallback?.invoke(true, resource)
            return false
        }
    }

    /**
     * This is created along with the view, so it already exists when load first uses it.
     */
    private val gifListener = GifRequestListener()
}

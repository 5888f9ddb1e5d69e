/*
 * Draws a gauge into an offscreen bitmap and then copies that bitmap onto the view. The gauge has
 * an outer white disc, an inner disc in the alert color, a progress sector for learned/total, five
 * fixed segment icons, an arrow turned by trained/total, a dark hub and a cleared oval cutout. In
 * non-compact mode it also draws a marker icon and the learned count at the end of the sector.
 * setCounts sets or animates progressAngle and arrowOffset, and onDraw reads them. onSizeChanged
 * drops the size-dependent bitmaps and runs layoutGauge, which fills the bounds, paths and
 * ringInset that onDraw and loadIconBitmap depend on.
 */
package com.synoza.ui.my_space.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.marginBottom
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop
import com.synoza.R
import com.synoza.models.trainings.TrainingsCountsItem
import views.startAttachedTo as attach
import app.extensions.setMargins
import kotlin.math.roundToInt
import extensions.dpToPx
import extensions.dpToPxFloat
import extensions.spToPx

/**
 * The geometry fields are public and are written by the companion's layoutGauge, not by the
 * instance itself, so any change to their meaning must be made in both places.
 */
class MySpaceGaugeView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Width of the white band between gaugeBounds and innerBounds, computed as 3 × 0.0329 of the
     * gauge width; a 300 px gauge gives about 29.6 px.
     */
    @JvmField
    var ringInset: Float = 0f

    /**
     * Sweep in degrees of the progress sector, measured from startAngle; it ranges from 0 up to
     * endAngle when learned does not exceed total.
     */
    @JvmField
    var progressAngle: Float = 0f

    /**
     * Width of countText as measured with textPaint; it must be measured again whenever the text
     * or the text size changes, because the text path is centered with it.
     */
    @JvmField
    var countTextWidth: Float = 0f

    /**
     * Degrees added to arrowStartAngle; it is trained/total × arrowEndAngle.
     */
    @JvmField
    var arrowOffset: Float = 0f

    /**
     * The running animation, if any; setCounts cancels it first so two animators never write the
     * angles at the same time.
     */
    @JvmField
    var animator: ValueAnimator? = null

    /**
     * Both axes are derived from the view width, so the rect is a square only when the left/right
     * and top/bottom paddings are equal.
     */
    @JvmField
    val gaugeBounds: RectF = RectF()

    /**
     * gaugeBounds shrunk by ringInset on every side; it holds the alert oval and the progress
     * sector.
     */
    @JvmField
    val innerBounds: RectF = RectF()

    /**
     * A circle whose diameter is the gauge width / 3.15, moved down by 0.2 of its radius; it is
     * the arrow's pivot and the outline of hubPath.
     */
    @JvmField
    val arrowBounds: RectF = RectF()

    @JvmField
    val hubPath: Path = Path()

    @JvmField
    val cutoutPath: Path = Path()

    @JvmField
    val whiteColor: Int = Color.WHITE

    @JvmField
    val alertColor: Int = Color.parseColor("#ce2a6a")

    @JvmField
    val progressColor: Int = Color.parseColor("#53ae67")

    @JvmField
    val shadowColor: Int = Color.BLACK

    @JvmField
    val ringPaint: Paint = Paint()

    @JvmField
    val bitmapPaint: Paint = Paint()

    @JvmField
    val clearPaint: Paint = Paint()

    @JvmField
    val textPaint: Paint = Paint()

    /**
     * Canvas angles run clockwise from the 3 o'clock direction, so the sector starts 197°
     * counterclockwise from there.
     */
    @JvmField
    val startAngle: Float = -197.0f

    /**
     * The largest sweep; learned equal to total gives a 214° sector.
     */
    @JvmField
    val endAngle: Float = 214.0f

    /**
     * The learned count as text, drawn along a rotated path only in non-compact mode.
     */
    @JvmField
    var countText: String = ""

    @JvmField
    var arrowStartAngle: Float = -191.0f

    @JvmField
    var arrowEndAngle: Float = 202.0f

    @JvmField
    var mainBitmapLazy: Lazy<Pair<Bitmap, Canvas>> = lazy {
        // Created on first draw with the view's size at that moment, and again after a resize;
        // width and height must be above zero by then, or createBitmap throws.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Pair(bitmap, Canvas(bitmap))
    }

    @JvmField
    var segmentBitmapLazy: Lazy<Bitmap> = lazy {
        // Sized from gaugeBounds and ringInset, so these icons must not be read before layoutGauge
        // has run; the size is then kept until a resize.
        loadIconBitmap(this, R.drawable.ic_my_space_gauge_segment, 0.08f)
    }

    /**
     * Each scale is a fraction of the gauge width minus both insets, which is the inner diameter;
     * see loadIconBitmap.
     */
    @JvmField
    var arrowBitmapLazy: Lazy<Bitmap> = lazy {
        loadIconBitmap(this, R.drawable.ic_my_space_gauge_arrow, 0.186f)
    }

    @JvmField
    var learnedArrowBitmapLazy: Lazy<Bitmap> = lazy {
        loadIconBitmap(this, R.drawable.ic_my_space_gauge_learned_arrow, 0.059750002f)
    }

    /**
     * Set from the XML attribute in init. When true it hides the texts, makes the height 0.66 of
     * the width and skips the marker and the count text.
     */
    @JvmField
    var compact: Boolean = false

    /**
     * Each getter forces the Lazy held at that moment, so after onSizeChanged swaps a Lazy, the
     * next read builds the bitmap at the new size.
     */
    private val arrowBitmap: Bitmap
        get() = arrowBitmapLazy.value

    private val learnedArrowBitmap: Bitmap
        get() = learnedArrowBitmapLazy.value

    private val mainBitmap: Pair<Bitmap, Canvas>
        get() = mainBitmapLazy.value

    private val segmentBitmap: Bitmap
        get() = segmentBitmapLazy.value

    init {
        // Inflation must come before the findViewById calls below, which expect the layout's text
        // views.
        LayoutInflater.from(context).inflate(R.layout.view_my_space_gauge, this)
        // A ViewGroup skips onDraw by default; without this call the gauge would never be painted.
        setWillNotDraw(false)
        val array = context.obtainStyledAttributes(attrs, R.styleable.MySpaceGaugeView, 0, 0)
        findViewById<TextView>(R.id.textTitle).text = array.getString(R.styleable.MySpaceGaugeView_gaugeTitle)
        compact = array.getBoolean(R.styleable.MySpaceGaugeView_compact, false)
        array.recycle()
        ringPaint.isAntiAlias = true
        bitmapPaint.isAntiAlias = true
        bitmapPaint.isFilterBitmap = true
        clearPaint.isAntiAlias = true
        clearPaint.color = Color.TRANSPARENT
        // CLEAR makes every pixel under the shape fully transparent, whatever its color.
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        textPaint.color = progressColor
        textPaint.textSize = spToPx(8.0f)
        // In the layout editor, sample counts are applied so the preview shows a filled gauge.
        if (isInEditMode) {
            if (compact) {
                setCounts(TrainingsCountsItem(1000, 850, 500), false)
            } else {
                val padding = dpToPx(10)
                setPadding(padding, padding, padding, padding)
                setCounts(TrainingsCountsItem(3265, 3265, 1235), false)
            }
        } else {
            // The font is loaded only at runtime, so the editor preview keeps the default
            // typeface.
            textPaint.typeface = ResourcesCompat.getFont(context, R.font.montserrat_medium)
        }
    }

    /**
     * Everything is painted into mainBitmap so that the CLEAR cutout erases only the gauge's own
     * pixels and not what lies beneath the view; the finished bitmap is then drawn in one call.
     */
    public override fun onDraw(canvas: Canvas) {
        val bitmapCanvas = mainBitmap.second
        // The bitmap is reused between frames, so the previous frame has to be wiped first.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        ringPaint.color = whiteColor
        // Painting order is white disc, then inner alert disc, then the progress pie with
        // useCenter on top, so the alert color shows only where there is no progress.
        bitmapCanvas.drawOval(gaugeBounds, ringPaint)
        ringPaint.color = alertColor
        bitmapCanvas.drawOval(innerBounds, ringPaint)
        ringPaint.color = progressColor
        bitmapCanvas.drawArc(innerBounds, startAngle, progressAngle, true, ringPaint)
        if (progressAngle > 0.0f) {
            // Wedge that widens the start of the progress sector
            val path = Path()
            path.moveTo(innerBounds.centerX(), innerBounds.centerY() - 1.0f)
            path.lineTo(innerBounds.left, innerBounds.centerY() - 1.0f)
            path.lineTo(innerBounds.left, innerBounds.centerY())
            path.lineTo(innerBounds.centerX(), innerBounds.centerY() + 0.08f * innerBounds.height())
            path.close()
            bitmapCanvas.save()
            // The triangle is built along the left radius (180°); rotating by startAngle + 180
            // puts that radius on the sector's starting edge.
            bitmapCanvas.rotate(startAngle + 180, innerBounds.centerX(), innerBounds.centerY())
            bitmapCanvas.drawPath(path, ringPaint)
            bitmapCanvas.restore()
        }
        val angle = progressAngle
        // The end wedge grows linearly from 0 at 206° to 8% of the inner height at endAngle; for
        // example, 210° gives 0.08 × 4/8 = 4% of the height.
        if (angle > 206.0f) {
            // Wedge at the end of the sector, growing as the progress approaches the end angle
            val wedgeHeight = innerBounds.height() * 0.08f * ((angle - 206.0f) / (endAngle - 206.0f))
            val path = Path()
            path.moveTo(innerBounds.centerX(), innerBounds.centerY() - 1.0f)
            path.lineTo(innerBounds.right, innerBounds.centerY() - 1.0f)
            path.lineTo(innerBounds.right, innerBounds.centerY())
            path.lineTo(innerBounds.centerX(), innerBounds.centerY() + wedgeHeight)
            path.close()
            bitmapCanvas.save()
            // The right radius (0°) is rotated onto the sector's current end edge.
            bitmapCanvas.rotate(startAngle + progressAngle, innerBounds.centerX(), innerBounds.centerY())
            bitmapCanvas.drawPath(path, ringPaint)
            bitmapCanvas.restore()
        }
        ringPaint.color = shadowColor
        // The hub is painted over the sector and ring in shadowColor.
        bitmapCanvas.drawPath(hubPath, ringPaint)
        // The top-left corner for a segment icon at 3 o'clock, 1.1 icon widths inside the inner
        // edge of the white band; drawSegment rotates it around the gauge center.
        val segmentPoint = PointF(
            gaugeBounds.right - ringInset - segmentBitmap.width * 1.1f,
            gaugeBounds.centerY() - segmentBitmap.height / 2.0f
        )
        drawSegment(bitmapCanvas, -188.0f, segmentPoint)
        drawSegment(bitmapCanvas, -140.0f, segmentPoint)
        drawSegment(bitmapCanvas, -90.0f, segmentPoint)
        drawSegment(bitmapCanvas, -40.0f, segmentPoint)
        drawSegment(bitmapCanvas, 8.0f, segmentPoint)
        bitmapCanvas.save()
        // The arrow turns around the hub center. It is drawn starting 5% of its width inside the
        // right edge of arrowBounds and centered vertically, so it points outward at the rotation
        // angle.
        bitmapCanvas.rotate(arrowStartAngle + arrowOffset, arrowBounds.centerX(), arrowBounds.centerY())
        bitmapCanvas.drawBitmap(
            arrowBitmap,
            arrowBounds.right - arrowBitmap.width * 0.05f,
            arrowBounds.centerY() - arrowBitmap.height / 2.0f,
            bitmapPaint
        )
        bitmapCanvas.restore()
        // The cutout is applied after all the fills so that it removes them all inside its oval.
        bitmapCanvas.drawPath(cutoutPath, clearPaint)
        if (!compact) {
            val textPath = Path()
            val verticalOffset = context.dpToPxFloat(-2.0f)
            // A vertical line at 0.7 ringInset in from the right edge, centered on the gauge
            // center and as long as the text. Once rotated to the sector end, it runs across the
            // white band there.
            textPath.moveTo(gaugeBounds.right - ringInset * 0.7f, gaugeBounds.centerY() - countTextWidth / 2.0f)
            textPath.lineTo(gaugeBounds.right - ringInset * 0.7f, gaugeBounds.centerY() + countTextWidth / 2.0f)
            bitmapCanvas.save()
            bitmapCanvas.rotate(startAngle + progressAngle, gaugeBounds.centerX(), gaugeBounds.centerY())
            // The marker starts at the inner edge of the band and reaches into it, rotated
            // together with the text to the sector end.
            bitmapCanvas.drawBitmap(
                learnedArrowBitmap,
                gaugeBounds.right - ringInset,
                gaugeBounds.centerY() - learnedArrowBitmap.height / 2.0f,
                bitmapPaint
            )
            bitmapCanvas.drawTextOnPath(countText, textPath, 0.0f, verticalOffset, textPaint)
            bitmapCanvas.restore()
        }
        // bitmapPaint's filtering also applies to this copy.
        canvas.drawBitmap(mainBitmap.first, 0.0f, 0.0f, bitmapPaint)
    }

    /**
     * Only the height is changed. It is forced to EXACTLY the width, or to 0.66 of it when
     * compact; a 300 px width gives a 198 px compact height.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = View.MeasureSpec.getSize(widthMeasureSpec)
        if (compact) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((size * 0.66f).roundToInt(), View.MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY))
        }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Bitmaps made at the old size are made again, at the new one, on the next draw.
        if (mainBitmapLazy.isInitialized()) {
            mainBitmapLazy = lazy { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).let { Pair(it, Canvas(it)) } }
            segmentBitmapLazy = lazy { loadIconBitmap(this, R.drawable.ic_my_space_gauge_segment, 0.08f) }
            arrowBitmapLazy = lazy { loadIconBitmap(this, R.drawable.ic_my_space_gauge_arrow, 0.186f) }
            learnedArrowBitmapLazy = lazy { loadIconBitmap(this, R.drawable.ic_my_space_gauge_learned_arrow, 0.059750002f) }
        }
        // While a layout is pending, padding and size may not be final, so layoutGauge is deferred
        // to the next layout pass. The listener removes itself so that it runs only once.
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    layoutGauge(this@MySpaceGaugeView)
                }
            })
        } else {
            layoutGauge(this)
        }
    }

    /**
     * Save and restore keep each rotation from adding to the next segment's.
     */
    fun drawSegment(canvas: Canvas, rotation: Float, point: PointF) {
        canvas.save()
        canvas.rotate(rotation, gaugeBounds.centerX(), gaugeBounds.centerY())
        canvas.drawBitmap(segmentBitmap, point.x, point.y, bitmapPaint)
        canvas.restore()
    }

    fun setCounts(counts: TrainingsCountsItem, animation: Boolean) {
        if (!compact) {
            // The text views are updated only in non-compact mode, where layoutGauge keeps them
            // visible.
            findViewById<TextView>(R.id.textZero).text = "0"
            findViewById<TextView>(R.id.textCount).text = counts.total.toString()
            findViewById<TextView>(R.id.textTrainedCount).text = counts.trained.toString()
        }
        val learned = counts.learned
        // Coercing the total to at least 1 avoids dividing by zero; counts above total are not
        // clamped here.
        val total = counts.total.coerceAtLeast(1).toFloat()
        val trainedRatio = counts.trained / total
        // A total of 0 counts as 1, so a gauge with nothing learned stays at 0°. Example: learned
        // 500 of 1000 gives 107°; trained 850 gives an arrow offset of 171.7°.
        val targetProgressAngle = endAngle * (learned / total)
        val targetArrowOffset = arrowEndAngle * trainedRatio
        countText = learned.toString()
        // Measured here so the text path stays centered on the new count.
        countTextWidth = textPaint.measureText(countText)
        if (!animation) {
            progressAngle = targetProgressAngle
            arrowOffset = targetArrowOffset
            invalidate()
            return
        }
        // Each range starts from the current values, so a new call during an animation carries on
        // from where the gauge stands.
        val progressRange = Pair(progressAngle, targetProgressAngle)
        val arrowRange = Pair(arrowOffset, targetArrowOffset)
        animator?.cancel()
        val newAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        newAnimator.duration = 1000L
        // The fraction runs from 0 to 1; going from 0° to 107°, a fraction of 0.5 gives 53.5°.
        newAnimator.addUpdateListener { updatedAnimator ->
            val fraction = updatedAnimator.animatedValue as Float
            progressAngle = progressRange.first + (progressRange.second - progressRange.first) * fraction
            arrowOffset = arrowRange.first + (arrowRange.second - arrowRange.first) * fraction
            invalidate()
        }
        newAnimator.attach(this)
        animator = newAnimator
    }

    companion object {
        const val ZERO_VALUE = 0

        @JvmStatic
        fun layoutGauge(view: MySpaceGaugeView) {
            view.gaugeBounds.set(
                view.paddingLeft.toFloat(),
                view.paddingTop.toFloat(),
                (view.width - view.paddingRight).toFloat(),
                (view.width - view.paddingBottom).toFloat()
            )
            // With a 300 px gauge: inset 29.61, and innerBounds is 240.78 px across.
            val inset = view.gaugeBounds.width() * 0.0329f * 3.0f
            view.ringInset = inset
            val bounds = view.gaugeBounds
            view.innerBounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset)
            // A 300 px gauge gives a radius of about 47.6 px and a downward shift of about 9.5 px.
            val arrowRadius = view.gaugeBounds.width() / 3.15f / 2.0f
            val arrowShift = 0.2f * arrowRadius
            view.arrowBounds.set(
                view.gaugeBounds.centerX() - arrowRadius,
                view.gaugeBounds.centerY() - arrowRadius + arrowShift,
                view.gaugeBounds.centerX() + arrowRadius,
                view.gaugeBounds.centerY() + arrowRadius + arrowShift
            )
            // With 300 px, the oval is 678 px wide, spans from y = 174 to y = 534 relative to the
            // padding, and extends far below the gauge, so only its top arc cuts into the ring.
            val cutoutWidth = view.gaugeBounds.width() * 2.26f
            val cutoutHeight = view.gaugeBounds.height() * 1.28f
            val cutoutBounds = RectF(
                view.gaugeBounds.centerX() - cutoutWidth / 2.0f,
                view.gaugeBounds.height() * 0.58f + view.gaugeBounds.top,
                view.gaugeBounds.centerX() + cutoutWidth / 2.0f,
                view.gaugeBounds.centerY() + cutoutHeight
            )
            view.hubPath.reset()
            view.hubPath.addOval(view.arrowBounds, Path.Direction.CW)
            view.cutoutPath.reset()
            view.cutoutPath.addOval(cutoutBounds, Path.Direction.CW)
            // In compact mode the texts are hidden and their sizing and margins are skipped.
            if (view.compact) {
                view.findViewById<TextView>(R.id.textTrainedCount).visibility = View.GONE
                view.findViewById<TextView>(R.id.textTitle).visibility = View.GONE
                view.findViewById<TextView>(R.id.textZero).visibility = View.GONE
                view.findViewById<TextView>(R.id.textCount).visibility = View.GONE
                return
            }
            // Sizes are in pixels, so text scales with the gauge width.
            view.findViewById<TextView>(R.id.textTrainedCount).setTextSize(TypedValue.COMPLEX_UNIT_PX, view.gaugeBounds.width() * 0.0769f)
            view.findViewById<TextView>(R.id.textTitle).setTextSize(TypedValue.COMPLEX_UNIT_PX, view.gaugeBounds.width() * 0.0512f)
            view.findViewById<TextView>(R.id.textZero).setTextSize(TypedValue.COMPLEX_UNIT_PX, view.gaugeBounds.width() * 0.0769f)
            view.findViewById<TextView>(R.id.textCount).setTextSize(TypedValue.COMPLEX_UNIT_PX, view.gaugeBounds.width() * 0.0769f)
            // The arc text is given the same size as the title.
            view.textPaint.textSize = view.gaugeBounds.width() * 0.0512f
            view.countTextWidth = view.textPaint.measureText(view.countText)
            val textTitle = view.findViewById<TextView>(R.id.textTitle)
            textTitle.setMargins(0, (view.gaugeBounds.width() * 0.07f).roundToInt(), 0, 0)
            val textZero = view.findViewById<TextView>(R.id.textZero)
            // textZero gets a left margin of 0.7 ringInset from the gauge's left edge, and
            // textCount gets the same value as a right margin below. The other margins are copied
            // from textCount so the two share a line; 29.61 px gives 21 px plus the left padding.
            val zeroLeft = (view.ringInset * 0.7f + view.gaugeBounds.left).roundToInt()
            val zeroTop = view.findViewById<TextView>(R.id.textCount).marginTop
            val zeroRight = view.findViewById<TextView>(R.id.textCount).marginRight
            textZero.setMargins(zeroLeft, zeroTop, zeroRight, view.findViewById<TextView>(R.id.textCount).marginBottom)
            val textCount = view.findViewById<TextView>(R.id.textCount)
            val countLeft = textCount.marginLeft
            val countTop = textCount.marginTop
            val countRight = (view.ringInset * 0.7f + view.gaugeBounds.left).roundToInt()
            textCount.setMargins(countLeft, countTop, countRight, textCount.marginBottom)
        }

        @JvmStatic
        fun loadIconBitmap(view: MySpaceGaugeView, resId: Int, scale: Float): Bitmap {
            // The !! throws if the resource cannot be loaded.
            val drawable = ContextCompat.getDrawable(view.context, resId)!!
            val width = (view.gaugeBounds.width() - view.ringInset * 2.0f) * scale
            val intrinsicHeight = drawable.intrinsicHeight.toFloat()
            val height = width / drawable.intrinsicWidth * intrinsicHeight
            val bitmapWidth = width.roundToInt()
            val bitmapHeight = height.roundToInt()
            if (drawable is BitmapDrawable) {
                if (bitmapWidth == drawable.intrinsicWidth && bitmapHeight == drawable.intrinsicHeight) {
                    return drawable.bitmap
                }
                return Bitmap.createScaledBitmap(drawable.bitmap, bitmapWidth, bitmapHeight, true)
            }
            val bounds = drawable.bounds
            val left = bounds.left
            val top = bounds.top
            val right = bounds.right
            val bottom = bounds.bottom
            // A drawable that is not a bitmap is rendered into a new ARGB bitmap at the target
            // size, and its previous bounds are restored afterwards.
            val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            drawable.setBounds(0, 0, bitmapWidth, bitmapHeight)
            drawable.draw(Canvas(bitmap))
            drawable.setBounds(left, top, right, bottom)
            return bitmap
        }
    }
}

package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import java.util.regex.Pattern

/** TextView that enlarges text if it's Arabic. */
class ArabicTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs, 0) {
	/**
	 * Arabic text is drawn at twice the current size, e.g. 16px becomes 32px and goes back to 16px
	 * for non-Arabic text.
	 */
	private companion object {
		const val scaleFactor = 2f
	}

	/**
	 * True while the size includes the factor, so repeated Arabic texts are not enlarged again.
	 */
	var enlarged = false

	// The super constructor may already have set (and enlarged) text from XML before the line
	// above reset the flag.
	init {
		enlarged = text.containsArabic()
	}

	override fun setText(text: CharSequence?, type: BufferType?) {
		if (text.containsArabic() && !enlarged) {
			// super is called so the overridden setTextSize doesn't apply the factor a second
			// time.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.textSize * scaleFactor)
			enlarged = true
		}
		if (!text.containsArabic() && enlarged) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.textSize / scaleFactor)
			enlarged = false
		}
		super.setText(text, type)
	}

	override fun setTextSize(unit: Int, size: Float) {
		super.setTextSize(unit, size * (if (text.containsArabic()) scaleFactor else 1f))
	}

	private fun CharSequence?.containsArabic(): Boolean {
		val pattern = Pattern.compile(".*[\\u0621-\\u064A]+.*", Pattern.DOTALL)
		return pattern.matcher(this ?: text).matches()
	}
}

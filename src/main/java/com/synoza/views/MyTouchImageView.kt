package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import com.ortiz.touchview.TouchImageView

/**
 * A zoomable page image (the root of item_pdf_page).
 */
class MyTouchImageView(context: Context, attrs: AttributeSet?) : TouchImageView(context, attrs)

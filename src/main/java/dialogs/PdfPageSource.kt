/*
 * Supplies a page count and renders single pages to bitmaps, returning null when a page cannot be
 * rendered.
 */
package dialogs

import android.graphics.Bitmap

interface PdfPageSource {
    fun getPageCount(): Int
    suspend fun renderPage(index: Int, maxWidth: Int): Bitmap?
}

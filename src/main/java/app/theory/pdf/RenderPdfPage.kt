package app.theory.pdf

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import kotlin.math.roundToInt

/**
 * Renders one page of an open PdfRenderer to a bitmap twice the requested width.
 */
class RenderPdfPage(
    private val renderer: PdfRenderer,
    private val pageIndex: Int,
    private val viewModel: TabTheoryFragmentViewModel,
    private val width: Int,
) {
    operator fun invoke(): Bitmap? {
        // Only one page can be open at a time, so one the adapter left open is closed first.
        viewModel.page?.close()
        viewModel.page = null
        val page = try {
            renderer.openPage(pageIndex)
        } catch (e: Exception) {
            // A page that cannot be opened yields null rather than an exception.
            return null
        }
        // The open page is kept on the view model until it is closed again.
        viewModel.page = page
        return try {
            val ratio = page.width.toFloat() / page.height
            // Rendered at twice the requested width.
            val renderWidth = width * 2
            // For example, width 500 on a 600x800 page gives ratio 0.75, so the bitmap is
            // 1000x1333.
            val renderHeight = (renderWidth / ratio).roundToInt()
            val bitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            page.close()
            viewModel.page = null
            bitmap
        } catch (e: Exception) {
            // The page is closed and cleared from the view model on failure too.
            page.close()
            viewModel.page = null
            null
        }
    }
}

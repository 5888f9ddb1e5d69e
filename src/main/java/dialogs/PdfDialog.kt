/*
 * Shows a PDF from a URL as a scrolling list of rendered pages inside a dialog. When the dialog is
 * created, it reuses a cached copy or downloads one, opens a PdfRenderer over it, then hides the
 * progress bar and gives the list an adapter that reads pages through the PdfPageSource methods.
 * Every render runs on one dedicated thread, so page opens never overlap, and onStop closes the
 * renderer on that same thread. Any failure while fetching or opening the file dismisses the
 * dialog.
 */
package dialogs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.common.downloadFile
import app.learn.PdfPagesAdapter
import com.synoza.App
import com.synoza.R
import com.synoza.api.ApiException
import java.io.File
import java.util.concurrent.Executors
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PdfDialog(
    context: Context,
    lifecycle: Lifecycle,
    private val pdfUrl: String
) : BaseDialog(context, lifecycle, R.layout.dialog_pdf, false), PdfPageSource {

    /**
     * This is null until onCreate has opened the file; while it is null, the page count is zero
     * and renders return null.
     */
    private var renderer: PdfRenderer? = null
    /**
     * This holds the page being rendered right now, so that onStop can close it if the dialog
     * stops mid-render.
     */
    private var currentPage: PdfRenderer.Page? = null
    /**
     * A single thread keeps at most one page open at a time, as PdfRenderer requires, and runs
     * render calls in the order they arrive.
     */
    private val renderDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    init {
        window?.apply {
            decorView.apply {
                systemUiVisibility =
                    systemUiVisibility xor View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }
        findViewById<ImageView>(R.id.backButton).apply {
            setOnClickListener {
                dismiss(null)
            }
        }
    }

    override fun getPageCount() = renderer?.pageCount ?: 0

    override suspend fun renderPage(index: Int, maxWidth: Int): Bitmap? {
        val renderer = renderer ?: return null
        return withContext(renderDispatcher) {
            // An index out of range, or a renderer that is already closed, lands here and yields
            // null instead of throwing.
            val page = try {
                renderer.openPage(index)
            } catch (error: Exception) {
                return@withContext null
            }
            currentPage = page
            try {
                val aspectRatio = page.width.toFloat() / page.height.toFloat()
                // Pages render at twice the requested width and keep their proportions: maxWidth
                // 500 on a 612 by 792 page gives a bitmap of 1000 by 1294.
                var width = maxWidth * 2
                var height = (width / aspectRatio).roundToInt()
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                // The page is closed on both paths so that the next openPage on this thread is not
                // refused.
                page.close()
                currentPage = null
                return@withContext bitmap
            } catch (error: Exception) {
                page.close()
                currentPage = null
                return@withContext null
            }
        }
    }

    override val contentView: View? get() {
        return findViewById<ConstraintLayout>(R.id.layoutContent)
    }

    override fun onBackPressed() {
        dismiss(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A PDF that cannot be fetched or opened closes the dialog.
        CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, _ -> dismiss(null) }) {
            // Reuse a cached copy of the PDF, otherwise fetch it into the cache first
            val cacheDir = File(App.instance.cacheDir, "decks")
            // The cache name is the last path segment of the URL, so URLs ending in the same name
            // share one cached file.
            val cachedFile = File(cacheDir, pdfUrl.substringAfterLast("/"))
            val outputFile = if (cachedFile.exists()) {
                cachedFile
            } else {
                if (!cacheDir.exists()) cacheDir.mkdirs()
                withContext(Dispatchers.IO) {
                    downloadFile(cachedFile, pdfUrl)
                }
            }
            val mode = ParcelFileDescriptor.MODE_READ_ONLY
            try {
                renderer = PdfRenderer(ParcelFileDescriptor.open(outputFile, mode))
            } catch (error: Exception) {
                with(App.crashReporter) {
                    recordException(Exception("file=$outputFile, pdfUrl=$pdfUrl", error))
                }
                // A corrupt copy would fail every later open too, so it is downloaded again.
                outputFile.delete()
                // Rethrowing reaches the exception handler of the launch above, which dismisses
                // the dialog.
                throw ApiException(500, error.message ?: "", error.message, error)
            }
            // This runs only after the renderer is set, so the adapter's first page count call
            // sees the real count.
            findViewById<ProgressBar>(R.id.pBar).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler).adapter =
                PdfPagesAdapter(this@PdfDialog)
        }
    }

    override fun onStop() {
        // Closed on the render thread, after a render under way, and the thread ends.
        renderDispatcher.executor.execute {
            currentPage?.close()
            renderer?.close()
        }
        renderDispatcher.close()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

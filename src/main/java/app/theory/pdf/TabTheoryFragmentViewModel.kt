package app.theory.pdf

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.lifecycle.SavedStateHandle
import com.synoza.App
import com.synoza.api.ApiException
import java.io.File
import java.net.URL
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import viewmodel.DataViewModel

class TabTheoryFragmentViewModel(
	val savedState: SavedStateHandle
) : DataViewModel<Pair<String, PdfRenderer?>>() {

	/**
	 * A single thread serialises every page open and render on the shared renderer.
	 */
	val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
	var renderer: PdfRenderer? = null
	var page: PdfRenderer.Page? = null

	val html: String
		get() = savedState.get<String>("ARG_HTML") ?: ""

	init {
		loadData()
	}

	override suspend fun loadData(
		isUpdate: Boolean
	): Pair<String, PdfRenderer?> {
		// With no PDF URL, only the HTML is shown and the renderer stays null.
		val pdfUrl = savedState.get<String>("ARG_PDF_URL") ?: return html to null
		try {
			val context = App.appContext()
			val decksDir = File(context.cacheDir, "decks")
			// The cache name is the last URL path segment, for example ".../a/b.pdf" gives
			// "b.pdf". A cached file with that name is reused without downloading.
			val filename = pdfUrl.lastIndexOf("/").let { if (it == -1) pdfUrl else pdfUrl.substring(it + 1) }
			val file = File(decksDir, filename)
			val pdf = if (file.exists()) {
				file
			} else {
				if (!decksDir.exists()) {
					decksDir.mkdirs()
				}
				withContext(Dispatchers.IO) {
					// Written under another name and renamed once whole, so a cut-off download is
					// never taken for the cached file.
					val part = File(decksDir, "$filename.part")
					URL(pdfUrl).openStream().use { input ->
						part.outputStream().use { output -> input.copyTo(output) }
					}
					part.renameTo(file)
					file
				}
			}
			return html to openRenderer(pdf)
		} catch (e: Exception) {
			// Every download or open failure surfaces as an ApiException with code 500.
			throw ApiException(500, e.message.orEmpty(), e.message, e)
		}
	}

	fun openRenderer(file: File): PdfRenderer {
		try {
			val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
			val renderer = try { PdfRenderer(pfd) } catch (e: Exception) { pfd.close(); throw e }
			// Stored so the adapter can render pages and onCleared can close it.
			this.renderer = renderer
			return renderer
		} catch (e: Exception) {
			App.crashReporter.recordException(Exception(
					"file=$file, pdfUrl=${savedState.get<String>("ARG_PDF_URL")}", e))
			// A file that cannot be opened would fail every later load too, so it is downloaded again.
			file.delete()
			throw ApiException(500, e.message.orEmpty(), e.message, e)
		}
	}

	override fun onCleared() {
		// The page is closed before the renderer, because a renderer cannot be closed while a page
		// is open. Both close on the render thread, after a render under way, and the thread ends.
		dispatcher.executor.execute {
			this.page?.close()
			renderer?.close()
		}
		dispatcher.close()
	}

}

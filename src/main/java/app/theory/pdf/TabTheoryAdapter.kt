/*
 * Feeds a list with an optional HTML header followed by PDF pages rendered to bitmaps as they are
 * bound. The constructor reads the view model once: items holds the HTML string at index 0 when it
 * is non-empty, then page indexes as Ints. Each page holder renders on the view model's dispatcher
 * and, when it shows the last listed page, appends the next index, so pages are added as the list
 * is scrolled. A String item gets view type 0 and an Int gets view type 1.
 */
package app.theory.pdf

import recycler.BaseRecyclerAdapter
import recycler.GenericViewHolder
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.RecyclerView
import views.fadeIn
import app.extensions.CircularBarUtils
import app.binding.ItemImageBinding
import com.synoza.views.MyTouchImageView
import com.synoza.databinding.ItemWebViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TabTheoryAdapter(
		var scope: CoroutineScope,
		val viewModel: TabTheoryFragmentViewModel
		) : BaseRecyclerAdapter() {

	var recyclerView: RecyclerView? = null
	val items = mutableListOf<Any>()
	/**
	 * Uses the same test as init, so items.size - headerCount is the number of page indexes in the
	 * list.
	 */
	val headerCount = if (viewModel.html.isNotEmpty()) 1 else 0

	init {
		if (viewModel.html.isNotEmpty()) {
			items += viewModel.html
		}
		if ((viewModel.renderer?.pageCount ?: 0) > 0) {
			// Only page 0 is listed here; later pages are appended by PdfPageViewHolder.bind.
			items += 0
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	val onTouchListener = View.OnTouchListener { view, event ->
		// Let the zoomable page keep multi-touch gestures away from the list
		view.parent?.requestDisallowInterceptTouchEvent(event.pointerCount > 1)
		// Returning false leaves the event to the view's own handling.
		false
	}

	@SuppressLint("SetJavaScriptEnabled")
	inner class WebViewHolder(val binding: ItemWebViewBinding) : GenericViewHolder<Any>(binding.root) {

		/**
		 * Set after the first bind, so a rebound holder keeps the page it already loaded instead
		 * of loading it again.
		 */
		var loaded = false
		
		init {
			binding.webView.settings.javaScriptEnabled = true
			binding.webView.clearCache(true)
		}
		
		override fun bind(item: Any) {
			if (loaded) return
			item as String
			val layoutParams = binding.root.layoutParams
			// Gives the web view half the list's height while it loads, and onPageFinished
			// switches it to WRAP_CONTENT. This line needs the adapter to be attached, because
			// recyclerView is null otherwise.
			layoutParams.height = recyclerView!!.height / 2
			binding.root.layoutParams = layoutParams
			binding.webView.webViewClient = object : WebViewClient() {
				override fun onPageFinished(view: WebView?, url: String?) {
					val contentLayoutParams = binding.root.layoutParams
					contentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
					binding.root.layoutParams = contentLayoutParams
					binding.webView.fadeIn()
					binding.progressIndicator.visibility = View.GONE
				}

				override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
					val url = request.url.toString()
					// Web links open through CircularBarUtils; any other scheme stays in the web
					// view because the method returns false.
					return if (url.startsWith("http://") || url.startsWith("https://")) {
						val context = view.context
						CircularBarUtils.openUrl(context, url, false)
						true
					} else {
						false
					}
				}
			}
			// Base64 encoding keeps characters such as # or % in the HTML from being read as URL
			// syntax by loadData.
			val encodedHtml = Base64.encodeToString(item.toByteArray(), Base64.DEFAULT)
			binding.webView.loadData(encodedHtml, "text/html; charset=utf-8", "base64")
			loaded = true
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	inner class PdfPageViewHolder(val binding: ItemImageBinding) : GenericViewHolder<Any>(binding.root) {

		init {
			binding.root.setOnTouchListener(onTouchListener)
		}

		override fun bind(item: Any) {
			item as Int
			scope.launch {
				val width = recyclerView!!.width
				val bitmap = viewModel.renderer?.let { renderer ->
					withContext(viewModel.dispatcher) {
						// PdfRenderer allows one open page at a time, so the page from the
						// previous render is closed first. The single-thread dispatcher keeps
						// these steps from overlapping.
						viewModel.page?.close()
						val page = renderer.openPage(item)
						viewModel.page = page
						// The bitmap is as wide as the list and keeps the page's aspect ratio: a
						// width of 1080 and a 612x792 page give 1080x1397 after integer division.
						val pageBitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
						page.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
						pageBitmap
					}
				} ?: return@launch
				(binding.rootView as MyTouchImageView).setImageBitmap(bitmap)

				// Pages are added one by one: once the last shown page is drawn, the next one is appended
				if (items.size - headerCount != (viewModel.renderer?.pageCount ?: 0) &&
						items.size - headerCount - 1 == item) {
					// With HTML present, items [html, 0] and 3 pages, 2 - 1 = 1 is not 3, and page
					// 0 equals 2 - 1 - 1 = 0, so page 1 is appended.
					items += item + 1
					notifyItemInserted(items.lastIndex)
				}
			}
		}

	}

	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		this.recyclerView = recyclerView
	}

	override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
		this.recyclerView = null
	}

	override fun getItemCount() = items.size

	override fun getItem(position: Int) = items[position]

	override fun getItemViewType(position: Int) = when (val item = items[position]) {
		is String -> 0
		is Int -> 1
		else -> throw IllegalArgumentException("Invalid type of item: $item")
	}

	override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int
	): GenericViewHolder<Any> {
		val layoutInflater = LayoutInflater.from(parent.context)
		return when (viewType) {
			0 -> WebViewHolder(ItemWebViewBinding.inflate(layoutInflater, parent, false))
			1 -> PdfPageViewHolder(ItemImageBinding.inflatePdfPage(layoutInflater, parent, false))
			else -> throw IllegalArgumentException("Invalid viewType: $viewType")
		}
	}

	override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
		when (holder) {
			is WebViewHolder -> {
				// Calls the page's own pauseCurrentAudio function when the HTML holder is
				// recycled.
				holder.binding.webView.evaluateJavascript("pauseCurrentAudio()", null)
			}
		}
	}

}

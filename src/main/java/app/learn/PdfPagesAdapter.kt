package app.learn

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemImageBinding
import com.synoza.views.MyTouchImageView
import dialogs.PdfPageSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import recycler.BaseRecyclerAdapter
import recycler.GenericViewHolder

/**
 * Shows PDF pages lazily: the list starts with page 0 and grows by one page each time the current
 * last page finishes rendering.
 */
class PdfPagesAdapter(private val pdfCustomRenderer: PdfPageSource): BaseRecyclerAdapter() {

    override fun getItemCount(): Int {
        return pageNumbers.size
    }

    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /**
     * Each entry is a zero-based page index equal to its position. The first entry makes the first
     * bind start the chain.
     */
    private val pageNumbers = mutableListOf(0);

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return PdfPageViewHolder(ItemImageBinding.inflatePdfPage(inflater, parent, false))
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null;
    }

    override fun getItem(position: Int): Any {
        return pageNumbers[position];
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class PdfPageViewHolder(private val binding: ItemImageBinding) :
        GenericViewHolder<Any>(binding.rootView as MyTouchImageView) {
        /** The render for the page last bound; a rebind cancels it, so a late one cannot land here. */
        private var renderJob: Job? = null
        init {
            (binding.rootView as MyTouchImageView).setOnTouchListener(touchListener)
        }
        override fun bind(item: Any) {
            val page = item as Int
            renderJob?.cancel()
            renderJob = CoroutineScope(Dispatchers.Main).launch {
                // Pages render at the RecyclerView's width, so a list detached before the coroutine
                // runs ends it. A null bitmap returns early and no further page is appended.
                val bitmap = pdfCustomRenderer.renderPage(page, recyclerView?.width ?: return@launch) ?: return@launch
                (binding.rootView as MyTouchImageView).setImageBitmap(bitmap)
                // Pages are appended one at a time as the last loaded page gets rendered
                if (pageNumbers.size != pdfCustomRenderer.getPageCount() && item == pageNumbers.size - 1) {
                    pageNumbers.add(page + 1)
                    // Binding the inserted row appends the next one. Only the last row extends the
                    // list, so rebinding an earlier page adds nothing; e.g. with three pages: [0]
                    // → [0,1] → [0,1,2], then size equals pageCount and growth stops.
                    notifyItemInserted(pageNumbers.size - 1)
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = ZoomTouchListener.DEFAULT
}

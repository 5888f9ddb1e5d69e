/*
 * Shows the theory tab by drawing the view model's HTML and PDF renderer into a list through
 * TabTheoryAdapter, and a swipe refresh reloads them. Each drawData call builds a new adapter over
 * the view model. The first call also reveals the content and starts the postponed enter
 * transition.
 */
package app.theory.pdf

import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.extensions.viewBindingFragment
import app.ui.base.LearnBaseFragment
import com.synoza.R
import com.synoza.databinding.FragmentTabTheoryBinding
import java.util.concurrent.TimeUnit

class TabTheoryFragment : LearnBaseFragment<Pair<String, PdfRenderer?>>(R.layout.fragment_tab_theory) {

	override val viewModel by viewModels<TabTheoryFragmentViewModel>()

	val tabTag = "LearnTheoryTab"

	private val binding by viewBindingFragment(FragmentTabTheoryBinding::bind)

	private var adapter: TabTheoryAdapter? = null

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// The transition waits for the first drawData, or starts on its own after 500 ms.
		postponeEnterTransition(500L, TimeUnit.MILLISECONDS)
		return super.onCreateView(inflater, container, savedInstanceState)
	}

	override suspend fun drawData(
		oldData: Pair<String, PdfRenderer?>?,
		data: Pair<String, PdfRenderer?>
	) {
		if (drawCount == 0) showContent()
		binding.layoutContent.isRefreshing = false
		// A fresh adapter reads html and the renderer from the view model again, because an
		// adapter's items are fixed when it is built.
		adapter = TabTheoryAdapter(viewLifecycleOwner.lifecycleScope, viewModel)
		binding.recycler.adapter = adapter
		if (drawCount == 0) startPostponedEnterTransition()
	}

	override fun onPause() {
		super.onPause()
		// Position 0 holds a WebViewHolder only when there is HTML; otherwise the cast gives null
		// and no script runs.
		val vh = adapter?.recyclerView?.findViewHolderForAdapterPosition(0)
				as? TabTheoryAdapter.WebViewHolder
		vh?.binding?.webView?.evaluateJavascript("pauseCurrentAudio()", null)
	}

	override fun onResume() {
		super.onResume()
		val vh = adapter?.recyclerView?.findViewHolderForAdapterPosition(0)
				as? TabTheoryAdapter.WebViewHolder
		vh?.binding?.webView?.evaluateJavascript("resumeCurrentAudio()", null)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		collectDataViewModel(viewModel)
		binding.layoutContent.setOnRefreshListener(::refresh)
	}

}

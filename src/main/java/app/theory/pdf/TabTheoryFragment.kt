package app.theory.pdf

import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.extensions.viewBinding
import app.ui.base.LearnBaseFragment
import com.synoza.R
import com.synoza.databinding.FragmentTabTheoryBinding

class TabTheoryFragment : LearnBaseFragment(R.layout.fragment_tab_theory) {

	override val viewModel by viewModels<TabTheoryFragmentViewModel>()

	override val tabTag = "LearnTheoryTab"

	private val binding by viewBinding(FragmentTabTheoryBinding::bind)

	private var adapter: TabTheoryAdapter? = null

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		postponeTransition(500L)
		return super.onCreateView(inflater, container, savedInstanceState)
	}

	override suspend fun drawData(
		data: Pair<String, PdfRenderer?>,
		oldData: Pair<String, PdfRenderer?>?
	) {
		// The content and the transition are shown only on the first load.
		if (loadCount == 0) showContent()
		// A new adapter per emission, because it builds its items from the view model in init.
		adapter = TabTheoryAdapter(viewLifecycleOwner.lifecycleScope, viewModel)
		binding.recycler.adapter = adapter
		if (loadCount == 0) startTransition()
	}

	override fun W() {
		super.W()
		// When HTML exists it is always at position 0. Without HTML, position 0 holds a page
		// holder, the cast yields null, and nothing is called.
		val vh = adapter?.recyclerView?.G(0)
				as? TabTheoryAdapter.WebViewHolder
		vh?.binding?.webView?.evaluateJavascript("pauseCurrentAudio()", null)
	}

	override fun Y() {
		super.Y()
		val vh = adapter?.recyclerView?.G(0)
				as? TabTheoryAdapter.WebViewHolder
		vh?.binding?.webView?.evaluateJavascript("resumeCurrentAudio()", null)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		collectDataViewModel(viewModel)
		binding.layoutContent.setOnRefreshListener(::refresh)
	}

}

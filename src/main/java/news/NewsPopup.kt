package news

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.extensions.getArgument
import app.extensions.viewBindingFragment
import app.ui.popups.PopupFragment
import com.synoza.R
import com.synoza.api.ApiException
import app.binding.PopupNewsBinding
import com.synoza.models.News
import com.synoza.utils.GravitySnapHelper
import com.synoza.views.ExceptionLoadingView
import me.relex.circleindicator.CircleIndicator2
import viewmodel.DataViewModel

class NewsPopup : PopupFragment<List<News>>(R.layout.popup_news, true, true) {
    companion object {
        const val INITIAL_POSITION = 0

        @JvmStatic
        fun newInstance(scrollToNewsId: Int) = NewsPopup().apply {
            arguments = bundleOf("SCROLL_TO_NEWS_ID" to scrollToNewsId)
        }
    }

    private val newsViewModel: NewsViewModel by viewModels()

    val binding by viewBindingFragment(PopupNewsBinding::bind)

    /**
     * Read from the arguments set by newInstance.
     */
    val scrollToNewsId by lazy {
        arguments.getArgument<Int?>("SCROLL_TO_NEWS_ID")
    }

    val snapHelper = GravitySnapHelper(GravitySnapHelper.Gravity.CENTER, true, 0, null)

    val newsAdapter by lazy {
        NewsAdapter(
            NewsPopupItemListener(this@NewsPopup)
        )
    }

    override suspend fun drawData(oldList: List<News>?, newList: List<News>) {
        // The adapter and helpers are attached only on the first data delivery; later calls just
        // submit the new list.
        if (binding.recyclerNews.adapter == null) {
            binding.recyclerNews.adapter = newsAdapter
            binding.recyclerNews.itemAnimator = null
            snapHelper.attachToRecyclerView(binding.recyclerNews)
            binding.newsIndicator.attachToRecyclerView(
                binding.recyclerNews,
                snapHelper
            )
            // The indicator observes the adapter, so it follows later list changes without further
            // calls here.
            newsAdapter.registerAdapterDataObserver(binding.newsIndicator.adapterDataObserver)
        }
        newsAdapter.submit(newList)
        newList.indexOfFirst { it.id == scrollToNewsId }.takeIf { it >= 0 }?.let { binding.recyclerNews.scrollToPosition(it) }
        // The 200 ms transition runs only when isDataReady; otherwise views switch at once.
        if (isDataReady()) TransitionManager.beginDelayedTransition(binding.root, AutoTransition().setDuration(200L))
        // An empty list shows the no-news text. The recycler becomes INVISIBLE rather than GONE,
        // keeping its layout space.
        binding.textNoNews.visibility = if (newList.isNotEmpty()) View.GONE else View.VISIBLE
        binding.recyclerNews.visibility = if (newList.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    override suspend fun showFailedFirst(e: ApiException?) {
        if (isDataReady()) TransitionManager.beginDelayedTransition(binding.root, AutoTransition().setDuration(200L))
        ExceptionLoadingView.show(binding.dataExceptionLoadingView, e)
    }

    override fun onDestroyView() {
        // The adapter outlives the view too, so the indicator's observer and the list let go of it.
        requireView().findViewById<RecyclerView>(R.id.recyclerNews).takeIf { it.adapter != null }?.let {
            newsAdapter.unregisterAdapterDataObserver(requireView().findViewById<CircleIndicator2>(R.id.newsIndicator).adapterDataObserver)
            it.adapter = null
        }
        super.onDestroyView()
        // The snap helper is a field that outlives the view, so it is detached from the destroyed
        // RecyclerView here.
        snapHelper.attachToRecyclerView(null)
    }
    override val viewModel: DataViewModel<List<News>> get() = newsViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonClose.setOnClickListener { close() }
        collectDataViewModel(newsViewModel)
    }

}

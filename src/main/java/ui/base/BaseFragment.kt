/*
 * Adds a back-press chain up through parent fragments and the screen side of a view model's keyed
 * tasks. observeViewModel collects errors and load states while the view is started. Each error
 * passes through handleError, which forwards it to handleApiException and then onApiError only
 * when it differs from the one last seen for that key.
 */
package ui.base

import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import base.ViewModel
import com.synoza.api.ApiException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import model.LoadState

/**
 * Base of the app's fragments: a coroutine scope of the fragment's lifecycle, a link in the back
 * chain, and the screen side of a view model's keyed tasks (their errors and load states).
 */
abstract class BaseFragment(@LayoutRes layoutId: Int) : LogLifecycleFragment(layoutId), CoroutineScope {

    /**
     * Coroutines launched on the fragment run in its lifecycle scope and end with it.
     */
    override val coroutineContext: CoroutineContext get() = lifecycleScope.coroutineContext

    /** True to show the content at once, without its reveal animation. */
    protected open val showContentInstantly = false

    /** The last error passed on per task, so an error is handled once however often the state is collected. */
    private val handledErrors = HashMap<Enum<*>, ApiException?>()

    /** Back: a child fragment hands it to its parent; a screen leaves. */
    open fun onBackPressed() {
        val parent = parentFragment
        if (parent is BaseFragment) {
            parent.onBackPressed()
        } else if (!findNavController().popBackStack()) {
            requireActivity().finish()
        }
    }

    /** Follows [viewModel]'s task errors and load states while the view is started. */
    fun observeViewModel(viewModel: ViewModel) {
        // launchWhenStarted suspends collection while the view is below STARTED, and both
        // coroutines end with the view's lifecycle.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.errors.collect { handleErrors(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.actionStates.collect { onResultData(it) }
        }
    }

    open suspend fun handleErrors(errors: Map<Enum<*>, ApiException?>) {
        errors.forEach { (key, error) -> handleError(key, error) }
    }

    suspend fun handleError(key: Enum<*>, error: ApiException?) {
        // containsKey tells a stored null from a missing entry, and === compares instances.
        // Example: A:e1 is handled, A:e1 again is skipped, A:null is recorded, and then A:e1 is
        // handled again.
        if (handledErrors.containsKey(key) && handledErrors[key] === error) return
        handledErrors[key] = error
        handleApiException(key, error)
    }

    /** The task [key] failed with [error], or started again when [error] is null. */
    open suspend fun handleApiException(key: Enum<*>?, error: ApiException?) {
        // A null error only records that the task restarted, and nothing else is called by
        // default.
        if (key != null && error != null) onApiError(key, error)
    }

    open suspend fun onApiError(key: Enum<*>, error: ApiException) {}

    open suspend fun onResultData(states: Map<Enum<*>, LoadState>) {}

    /** Called when the content is ready to be shown. */
    open fun showContent() {}

    /** Sets up the views a tab or screen shares with the others; none so far. */
    open fun initViews() {}

    /** The fragment's view has been laid out for the first time. */
    open fun onViewLaidOut() {}

    /** Keeps the content below the status bar when the window lays out under it. */
    fun tweakLayoutForStatusBar() {
        ViewCompat.setOnApplyWindowInsetsListener(requireView()) { view, insets ->
            view.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
            // Returned unconsumed, so child views still receive the insets.
            insets
        }
    }
}

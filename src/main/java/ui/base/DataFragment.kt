/*
 * Base fragment that shows one value of type T coming from a DataViewModel, using a content view,
 * a progress indicator and an error view. onViewCreated finds these views, or adds a fallback
 * progress and error pair over the layout, and then may ask the view model to load.
 * collectDataViewModel collects the view model's values, waits for the first layout when needed,
 * and passes each non-null value to drawData before storing it and raising loadCount. loadCount is
 * the shared state: drawData, showFailedFirst and isDataReady treat zero as nothing drawn yet, and
 * onViewCreated resets it for each new view.
 */
package ui.base

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.extensions.collectValues
import app.extensions.dimenPx
import app.extensions.logWithDefaultTag
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.synoza.R
import com.synoza.api.ApiException
import com.synoza.views.ExceptionLoadingView
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import viewmodel.DataViewModel
import views.showUp
import views.showWithoutLaidOutDangerously

abstract class DataFragment<T>(
     @LayoutRes layoutId: Int
) : BaseFragment(layoutId) {

    /**
     * Set only by the collector after drawData returns, and not cleared in onViewCreated, so after
     * the view is recreated the first drawData can receive the value from the previous view as
     * oldData.
     */
    var data: T? = null
        private set

    /**
     * Number of non-null values drawn for the current view; reset to 0 in onViewCreated and raised
     * after each drawData call.
     */
    private var loadCount = 0

    /**
     * Same counter as loadCount, exposed read-only to subclasses.
     */
    protected val drawCount get() = loadCount

    /** The value drawn last. */
    protected val lastData: T? get() = data

    protected var contentView: View? = null
    protected var progressIndicator: CircularProgressIndicator? = null
    protected var errorView: ExceptionLoadingView? = null

    protected open fun shouldLoadData(): Boolean =
        false

    /**
     * Null unless a subclass overrides it; onViewCreated calls loadData on it only when
     * shouldLoadData also returns true.
     */
    protected open val viewModel: DataViewModel<T>? by lazy { null }

    protected fun collectDataViewModel(viewModel: DataViewModel<T>) {

        observeViewModel(viewModel)

        // Tied to the view lifecycle, so collection is suspended while the view is below STARTED
        // and ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.data.collectValues { data ->
                logWithDefaultTag(
                    this@DataFragment::class.simpleName.plus(
                        ".collect.data: ".plus(
                            if (data == null) "null" else "data"
                        )
                    )
                )
                // A null value is skipped, so it neither counts as a load nor reaches
                // drawData.
                if (data == null) {
                    return@collectValues
                }
                // Only the first value waits for layout; later values go straight to
                // drawData.
                if (loadCount == 0) {
                    with(requireView()) {
                        // Wait for the pending layout pass before showing the content.
                        if (!isLaidOut && isLayoutRequested) {
                            // Suspends until the view's next layout change; the listener removes
                            // itself when it fires, and cancellation also removes it so it does
                            // not stay registered after the coroutine ends.
                            suspendCancellableCoroutine<Unit> { cont ->
                                if (isLaidOut && !isLayoutRequested) {
                                    cont.resume(Unit)
                                } else {
                                    val listener = object : View.OnLayoutChangeListener {
                                        override fun onLayoutChange(
                                            v: View,
                                            left: Int,
                                            top: Int,
                                            right: Int,
                                            bottom: Int,
                                            oldLeft: Int,
                                            oldTop: Int,
                                            oldRight: Int,
                                            oldBottom: Int
                                        ) {
                                            v.removeOnLayoutChangeListener(this)
                                            cont.resume(Unit)
                                        }
                                    }
                                    addOnLayoutChangeListener(listener)
                                    cont.invokeOnCancellation {
                                        removeOnLayoutChangeListener(listener)
                                    }
                                }
                            }
                            // showUp runs only on this waiting path; a view that is already laid
                            // out goes straight to drawData.
                            showUp()
                        }
                    }
                }
                // drawData sees the previous value and the old loadCount, so on the first
                // value oldData is null and loadCount is 0.
                drawData(
                    oldData = this@DataFragment.data,
                    newData = data
                )
                // Stored only after drawData returns, so a drawData that throws leaves both data
                // and loadCount unchanged.
                this@DataFragment.data = data
                loadCount++
            }
        }
    }

    /**
     * The default only reveals the content on the first value: with loadCount 0 it calls
     * showContent, and on the second value, when loadCount is 1, it does nothing. An override that
     * does not call super does not get this reveal.
     */
    protected open suspend fun drawData(oldData: T?, newData: T) {
        if (loadCount == 0) {
            showContent()
        }
    }

    /**
     * The LOAD_DATA entry always goes to showFailedFirst, as null when the key is absent, and
     * every other key goes to handleError; for example {LOAD_DATA: e1, X: e2} gives
     * showFailedFirst(e1) and then handleError(X, e2).
     */
    override suspend fun handleErrors(errors: Map<Enum<*>, ApiException?>) {
        showFailedFirst(errors[DataViewModel.DataKey.LOAD_DATA])
        errors.minus(
            DataViewModel.DataKey.LOAD_DATA
        ).forEach { (dataKey, failure) ->
            handleError(dataKey, failure)
        }
    }

    /**
     * Does nothing without a content view; showContentInstantly chooses between the
     * showWithoutLaidOutDangerously extension and simply setting VISIBLE.
     */
    override fun showContent() {
        contentView?.let { contentView ->
            if (!showContentInstantly) {
                contentView.showWithoutLaidOutDangerously()
            } else {
                contentView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A null failure is passed to the error view as well. The postponed enter transition is
     * started only when nothing has been drawn yet and there is a real failure, so a first-load
     * error does not leave the transition postponed.
     */
    protected open suspend fun showFailedFirst(failure: ApiException?) {
        errorView?.update(failure, getString(R.string.error_exception), true)
        if (loadCount == 0 && failure != null) {
            startPostponedEnterTransition()
        }
    }

    /**
     * True only after at least one non-null value was drawn for the current view and the fragment
     * is at least STARTED.
     */
    fun isDataReady(): Boolean =
        loadCount > 0 && lifecycle.currentState >= Lifecycle.State.STARTED

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.contentView = view.findViewById(R.id.layoutContent)
        // The root view must be a FrameLayout; any other root makes this cast throw
        // ClassCastException.
        val layout = view as FrameLayout
        this.progressIndicator = layout.findViewById(R.id.dataProgressIndicator)
        this.errorView = layout.findViewById(R.id.dataExceptionLoadingView)

         // If either view is missing, both are replaced by newly built ones, so a layout that has
         // only one of them still gets the complete fallback pair.
         if (progressIndicator == null || errorView == null) {
             // The layout has no loading views of its own, so add them on top of it.
             val loadingContainer = FrameLayout(requireContext())
             // The theme wrapper applies the AppTheme_LoadingIndicator style to the indicator.
             val progressIndicator = CircularProgressIndicator(
                /* context = */ ContextThemeWrapper(
                    requireContext(),
                    R.style.AppTheme_LoadingIndicator
                ),
                /* attrs = */ null
             )
             loadingContainer.addView(
                 progressIndicator,
                 FrameLayout.LayoutParams(
                     WRAP_CONTENT,
                     WRAP_CONTENT
                 ).apply {
                     gravity = Gravity.CENTER
                 }
             )
             val exceptionLoadingView: ExceptionLoadingView = ExceptionLoadingView(
                 requireContext(),
                 null
             )
             loadingContainer.addView(
                 exceptionLoadingView,
                 FrameLayout.LayoutParams(
                     MATCH_PARENT,
                     WRAP_CONTENT
                 ).apply {
                    marginStart = dimenPx(R.dimen.screen_horizontal_padding)
                     marginEnd = dimenPx(R.dimen.screen_horizontal_padding)
                 }
             )
             // Added last, so it sits above the existing content; it spans the width and is
             // centred vertically.
             layout.addView(
                 loadingContainer,
                 FrameLayout.LayoutParams(
                     MATCH_PARENT,
                     WRAP_CONTENT
                 ).apply {
                     gravity = Gravity.CENTER_VERTICAL
                 }
             )
             progressIndicator.visibility = View.GONE
             exceptionLoadingView.visibility = View.GONE
             this.progressIndicator = progressIndicator
             this.errorView = exceptionLoadingView
         }

        // Reset for each view, so the next collected value counts as the first for this view: it
        // may wait for layout, and the default drawData shows the content.
        loadCount = 0

        if (shouldLoadData()) {
            viewModel?.loadData()
        }
    }

    /**
     * Dropping the view references keeps them from outliving the view; onViewCreated looks them up
     * again for the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        contentView = null
        progressIndicator = null
        errorView = null
    }
}

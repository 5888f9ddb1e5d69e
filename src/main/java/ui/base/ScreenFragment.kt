/*
 * Base for navigation screens that load data through DataFragment and lay their own UI over the
 * loaded content. When the view is created, it adds a banner host and a full-size popup container
 * as the root's last child, so popups from showPopup draw over the content. onDestroyView drops
 * all these view references again. Errors from data loads, from showFailedFirst and from callers
 * all pass through handleApiError. If a screen's view is destroyed while the screen stays on the
 * back stack, the screen remembers it and calls onScreenReturned on its next view creation.
 */
package ui.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.core.content.edit
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import app.extensions.logWithDefaultTag
import app.network.SynozaApi
import app.ui.popups.PopupFragment
import app.ui.popups.PopupHost
import app.ui.popups.SimplePopup
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.synoza.App
import com.synoza.R
import com.synoza.api.ApiException
import com.synoza.ui.MainActivity
import kotlinx.coroutines.delay
import model.LoadState
import preferences.AppPreferences
import viewmodel.DataViewModel

/**
 * A destination of the navigation graph: it shows its popups and messages over its content, and
 * handles API errors by ApiErrorHandler's rules.
 */
abstract class ScreenFragment<T>(@LayoutRes layoutId: Int) : DataFragment<T>(layoutId) {

    /**
     * The name logged when the view is created; by default the class's simple name.
     */
    open val screenTag: String get() = javaClass.simpleName

    /** The banner host of the screen's messages, while the view exists. */
    var errorHost: PopupHost? = null

    /** The error banner on show, until it leaves the window. */
    var errorBanner: View? = null

    /** The dim over the screen while runWithProgress runs; zero-sized otherwise. */
    var loadingDim: View? = null

    /**
     * Holds the popups as its children under the id layoutPopups, the container that showPopup
     * adds to.
     */
    private var popupContainer: FrameLayout? = null

    /**
     * The last load failure seen by showFailedFirst, kept so the same exception is handled only
     * once.
     */
    private var handledLoadFailure: ApiException? = null

    /**
     * Throws when the fragment is detached or its activity is not MainActivity.
     */
    val mainActivity: MainActivity get() = requireActivity() as MainActivity

    val repository: SynozaApi get() = App.api

    /** True to show the progress indicator while the screen's data loads. */
    open fun shouldShowLoading(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance, not once per view; the false flag limits it to
        // this fragment's direct children, not their own children.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (f is BaseFragment) onChildAttached(f)
            }
        }, false)
    }

    /** The view of a child fragment (a tab, a popup) was created. */
    open fun onChildAttached(child: BaseFragment) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logWithDefaultTag("screen $screenTag")
        // The layout's root must be a ViewGroup; any other root fails this cast.
        val root = view as ViewGroup
        errorHost = PopupHost(root)
        popupContainer = FrameLayout(requireContext()).apply { id = R.id.layoutPopups }
        // Added after the layout's own children, so it lies above them.
        root.addView(popupContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        if (coveredByScreen) {
            // Reset before the callback so the callback runs once per return.
            coveredByScreen = false
            onScreenReturned(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // True only when the view goes while the fragment stays, neither removed nor rebuilt for a
        // configuration change: another screen was pushed over it.
        coveredByScreen = !isRemoving && !requireActivity().isChangingConfigurations
        errorHost = null
        errorBanner = null
        loadingDim = null
        popupContainer = null
    }

    override suspend fun onResultData(states: Map<Enum<*>, LoadState>) {
        // A missing LOAD_DATA state counts as not loading, so the indicator hides.
        progressIndicator?.isVisible = shouldShowLoading() && states[DataViewModel.DataKey.LOAD_DATA] == LoadState.SHOW_LOADING
    }

    override suspend fun onApiError(key: Enum<*>, error: ApiException) {
        handleApiError(error)
    }

    /** A failed data load shows in the error view; a refused token or an old app version also goes by ApiErrorHandler. */
    override suspend fun showFailedFirst(failure: ApiException?) {
        super.showFailedFirst(failure)
        // showError is false because the error view already shows the failure; the identity check
        // skips an exception instance that was already handled.
        if (failure != null && failure !== handledLoadFailure) handleApiError(failure, showError = false)
        // A null failure clears the mark, so the next failure is always handled.
        handledLoadFailure = failure
    }

    /** An error with a retry asks in a popup whether to try again; other errors show a banner. */
    fun handleApiError(error: ApiException, showError: Boolean = true, onRetry: (() -> Unit)? = null) {
        ApiErrorHandler(error, this, showError, onRetry == null, PopupHost.DURATION, onRetry).handle()
    }

    /** Back closes the top popup first. */
    override fun onBackPressed() {
        // Popups are added in order to the child manager, so the last one found is the one on top.
        val popup = childFragmentManager.fragments.lastOrNull { it is PopupFragment<*> } as PopupFragment<*>?
        if (popup != null) popup.onBackPressed() else navigateBack()
    }

    open fun navigateBack() {
        // popBackStack returns false when this is the last entry, so back then closes the
        // activity.
        if (!findNavController().popBackStack()) requireActivity().finish()
    }

    /** True once the view was destroyed while the screen stayed on the back stack, under another screen. */
    private var coveredByScreen = false

    /** Back on this screen after the screen over it left; [screen] is that screen when known. */
    open fun onScreenReturned(screen: BaseChildFragment?) {}

    /** Loads the screen's data again. */
    fun reload() {
        // Does nothing while the fragment has no view model; a load that is already running is not
        // restarted.
        viewModel?.loadData()
    }

    fun showPopup(popup: PopupFragment<*>) {
        // Uses add, not replace, so popups stack over each other.
        childFragmentManager.beginTransaction().add(R.id.layoutPopups, popup).commit()
    }

    fun showSimplePopup(
        text: String,
        cancelable: Boolean = true,
        positiveActionText: String? = null,
        negativeActionText: String? = null,
        onPositiveAction: (() -> Unit)? = null,
    ) {
        showPopup(SimplePopup(cancelable).also {
            it.text = text
            it.positiveActionText = positiveActionText
            it.negativeActionText = negativeActionText
            it.onPositiveAction = onPositiveAction
        })
    }

    /** Runs [block] under a dim that blocks the screen, shown for at least [minDuration] ms. */
    suspend fun <R> runWithProgress(minDuration: Long = 0L, block: suspend () -> R): R {
        // The dim is built on first use and reused afterwards.
        val dim = loadingDim ?: createLoadingDim()
        // Grown to full size here; between runs it keeps the zero size that createLoadingDim gave
        // it.
        dim.layoutParams = dim.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        val start = SystemClock.uptimeMillis()
        try {
            // The wait covers only what is left of minDuration: with 500 and a block that took 200
            // ms it waits 300 ms, and after 700 ms the negative delay returns at once. A block
            // that throws skips the wait.
            return block().also { delay(minDuration - (SystemClock.uptimeMillis() - start)) }
        } finally {
            // Runs on success, failure and cancellation alike.
            HideViewAction(this).invoke()
        }
    }

    private fun createLoadingDim(): View {
        val dim = FrameLayout(requireContext()).apply {
            setBackgroundResource(R.color.dialog_background)
            // Clickable, so it takes the touches meant for the views under it.
            isClickable = true
            addView(
                CircularProgressIndicator(requireContext()).apply { isIndeterminate = true },
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER),
            )
        }
        (requireView() as ViewGroup).addView(dim, FrameLayout.LayoutParams(0, 0))
        // Added last and at zero size, so it lies above the content and the popup container yet
        // shows nothing until runWithProgress sizes it.
        loadingDim = dim
        return dim
    }

    /** The stored token was refused: it is dropped, and the user signs in again from the launch screen. */
    fun showTokenError() {
        // The token is removed before the popup shows, so it is gone even if the app is closed
        // while the popup is open.
        AppPreferences.preferences.edit { remove(AppPreferences.AUTH_TOKEN) }
        // Not cancelable, so OK is the only way out.
        showSimplePopup(
            text = getString(R.string.error_token),
            cancelable = false,
            positiveActionText = getString(R.string.common_ok),
            onPositiveAction = LaunchScreenNavigation(this),
        )
    }

    fun openPlayMarket() {
        val packageName = requireContext().packageName
        try {
            // Tries the store app first; if no activity handles that address, the same page opens
            // on the web.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }
}

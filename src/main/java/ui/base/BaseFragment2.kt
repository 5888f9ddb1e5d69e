package ui.base

import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/** Base of the tab and exercise fragments: a coroutine scope of the fragment's lifecycle. */
abstract class BaseFragment2(@LayoutRes layoutId: Int = 0) : LogLifecycleFragment(layoutId), CoroutineScope {

    override val coroutineContext: CoroutineContext get() = lifecycleScope.coroutineContext

    /** Sets up the views a tab shares with the others; none so far. */
    open fun initViews() {}

    /** The fragment's view has been laid out for the first time. */
    open fun onViewLaidOut() {}
}

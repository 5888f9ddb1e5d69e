/*
 * Fragment base that writes a log line for most lifecycle callbacks, and for construction, under
 * the LogLifecycleFragment tag. Each message is the callback name followed by the runtime subclass
 * name, so one tag follows every screen built on it.
 */
package ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.extensions.logWithDefaultTag as logWithTag

abstract class LogLifecycleFragment(
    @LayoutRes contentLayoutId: Int
) : Fragment(contentLayoutId) {

    /**
     * Runs at construction, so a fragment's first log line appears before it is attached;
     * this::class names the concrete subclass, not this base.
     */
    init {
        logWithTag("init.".plus(this::class.simpleName), "LogLifecycleFragment")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logWithTag("onAttach.".plus(this::class.simpleName), "LogLifecycleFragment")
    }

    /**
     * onCreate and onCreateView pass straight through to Fragment without logging; onCreateView
     * therefore inflates the contentLayoutId given to the Fragment constructor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(
            inflater,
            container,
            savedInstanceState
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        logWithTag("onDestroy.".plus(this::class.simpleName), "LogLifecycleFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logWithTag("onDestroyView.".plus(this::class.simpleName), "LogLifecycleFragment")
    }

    override fun onDetach() {
        super.onDetach()
        logWithTag("onDetach.".plus(this::class.simpleName), "LogLifecycleFragment")
    }

    override fun onPause() {
        super.onPause()
        logWithTag("onPause.".plus(this::class.simpleName), "LogLifecycleFragment")
    }

    override fun onResume() {
        super.onResume()
        logWithTag("onResume.".plus(this::class.simpleName), "LogLifecycleFragment")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        logWithTag("onSaveInstanceState.".plus(this::class.simpleName), "LogLifecycleFragment")
    }

    override fun onStart() {
        super.onStart()
        logWithTag("onStart.".plus(this::class.simpleName), "LogLifecycleFragment")
    }

    override fun onStop() {
        super.onStop()
        logWithTag("onStop.".plus(this::class.simpleName), "LogLifecycleFragment")
    }

    /**
     * A subclass that calls super first gets this log line before any of its own view setup runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        logWithTag("onViewCreated.".plus(this::class.simpleName), "LogLifecycleFragment")
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        logWithTag("onViewStateRestored.".plus(this::class.simpleName), "LogLifecycleFragment")
    }
}

/*
 * Shows the files in the log directory as a list and lets the user view one in an overlay, send
 * its text through a share chooser, or delete it. The adapter is built lazily from a directory
 * listing, and every row click comes back through onClickItem with a LogAction. File reads run on
 * the IO dispatcher. The layoutLog overlay is shared state: showLog opens it, hideLog closes it,
 * back presses check it, and listing or deletion errors are shown in it.
 */
package com.synoza.ui.logs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import animation.hideAnimated
import com.synoza.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogStorage
import ui.base.ScreenFragment

class LogsScreen : ScreenFragment<Unit>(R.layout.screen_logs) {
    override val screenTag: String = "LogsScreen"

    /**
     * Built on first access, in onViewCreated, so the directory is listed on that thread and showLog
     * already has a view to write into.
     */
    val adapter by lazy {
        LogsAdapter(
            LogStorage.logDir().let { dir ->
                try {
                    // File.list returns null for a missing or unreadable directory, and the !!
                    // turns that into an exception caught below. Each name becomes a LogItem
                    // carrying the file size in bytes.
                    dir.list()!!.map { name ->
                        val file = File(dir, name)
                        LogItem(name, file.length())
                    }
                } catch (e: Exception) {
                    showLog(
                        getString(R.string.common_error),
                        e.message ?: ""
                    )
                    // A failed listing leaves the error overlay over an empty list.
                    emptyList()
                }
            },
            ::onClickItem
        )
    }

    // An open log is closed first; only then does back leave the screen.
    override fun onBackPressed() {
        if (view?.findViewById<View>(R.id.layoutLog)!!.visibility != View.GONE) hideLog()
        else super.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<View>(R.id.buttonBack)!!.setOnClickListener { onBackPressed() }
        this.view?.findViewById<View>(R.id.buttonCloseLog)!!.setOnClickListener { hideLog() }
        // Assigning the adapter first builds it, so the directory is listed before
        // updateEmptyState reads the item count.
        this.view?.findViewById<RecyclerView>(R.id.recyclerLogs)!!.adapter = adapter
        updateEmptyState()
    }

    private fun onClickItem(
        item: LogItem,
        action: LogAction
    ) {
        when (action) {
            // The whole file is read into one string off the main thread.
            LogAction.VIEW -> launch {
                val text = withContext(Dispatchers.IO) {
                    File(LogStorage.logDir(), item.name).readText()
                }
                showLog(item.name, text)
            }
            LogAction.SEND -> launch {
                val text = withContext(Dispatchers.IO) {
                    File(LogStorage.logDir(), item.name).readText()
                }
                // The full log text goes in EXTRA_TEXT with the file name as subject.
                startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, item.name)
                            .putExtra(Intent.EXTRA_TEXT, text),
                        null
                    )
                )
            }
            LogAction.DELETE -> deleteLog(item)
        }
    }

    fun updateEmptyState() {
        // This only ever shows the placeholder and never hides it.
        if (adapter.itemCount == 0) view?.findViewById<View>(R.id.textNoLogs)!!
            .visibility = View.VISIBLE
    }

    fun hideLog() {
        view?.findViewById<View>(R.id.layoutLog)!!.hideAnimated {
            // The text is cleared inside the callback passed to hideAnimated, not before it.
            view?.findViewById<TextView>(R.id.textLog)!!.text = ""
        }
    }

    fun deleteLog(
        item: LogItem
    ) {
        try {
            File(
                LogStorage.logDir(),
                item.name
            ).delete()
            // The adapter gets a copy of its items minus this one, plus the view lifecycle scope
            // and updateEmptyState as a follow-up callback.
            adapter.updateItems(
                adapter.items.toMutableList()
                    .also {
                        it.remove(item)
                    },
                viewLifecycleOwner.lifecycleScope
            ) { updateEmptyState() }
        } catch (e: Exception) {
            showLog(
                getString(R.string.common_error),
                e.message ?: ""
            )
        }
    }

    fun showLog(
        title: String,
        message: String
    ) {
        view?.findViewById<TextView>(R.id.textLogTitle)!!.text = title
        view?.findViewById<TextView>(R.id.textLog)!!.text = message
        view?.findViewById<LinearLayout>(R.id.layoutLog)!!.apply {
            visibility = View.VISIBLE
            // The overlay fades in from half height over 300 ms, and the 1.5 overshoot makes
            // scaleY briefly pass 1.
            alpha = 0f
            scaleY = .5f
            animate()
                .setDuration(300L)
                .setInterpolator(OvershootInterpolator(1.5f))
                .alpha(1f)
                .scaleY(1f)
        }
    }
}

/*
 * Uses the fragment's lifecycle scope as its coroutine context and offers overridable setup hooks
 * plus a fire-and-forget sound player.
 */
package ui.base

import android.media.MediaPlayer
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import com.synoza.App
import com.synoza.BuildConfig
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/** Base of the tab and exercise fragments: a coroutine scope of the fragment's lifecycle. */
abstract class BaseChildFragment(@LayoutRes layoutId: Int = 0) : LogLifecycleFragment(layoutId), CoroutineScope {

    /**
     * Coroutines launched on the fragment are cancelled with its lifecycle.
     */
    override val coroutineContext: CoroutineContext get() = lifecycleScope.coroutineContext

    /** Sets up the views a tab shares with the others; none so far. */
    open fun initViews() {}

    /** The fragment's view has been laid out for the first time. */
    open fun onViewLaidOut() {}

    /**
     * Plays a sound once, without waiting for it; [url] is a path on the API server unless
     * [absoluteUrl]. A sound that can't be played is skipped.
     */
    fun playSound(url: String, absoluteUrl: Boolean = false) {
        // A system property, when set, overrides the build's API base URL.
        val source = if (absoluteUrl) url else (System.getProperty(App.API_URL_PROPERTY) ?: BuildConfig.API_BASE_URL) + url
        val player = MediaPlayer()
        try {
            player.setDataSource(source)
            player.setOnPreparedListener { it.start() }
            player.setOnCompletionListener { it.release() }
            // Returning true marks the error as handled, so the completion listener does not also
            // release the player.
            player.setOnErrorListener { mp, _, _ -> mp.release(); true }
            player.prepareAsync()
        } catch (e: Exception) {
            // Any failure before preparation starts releases the player at once.
            player.release()
        }
    }
}

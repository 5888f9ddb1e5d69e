/*
 * A reusable click action that plays one fixed video in a coroutine of the fragment.
 */
package app.learn.videos

import com.synoza.models.learn.Video
import kotlinx.coroutines.launch

/**
 * Each call launches playback of the same video as a coroutine.
 */
class PlayVideoAction(private val fragment: TabVideosFragment, private val video: Video) : () -> Unit {
    override fun invoke() {
        fragment.launch {
            playVideo(fragment, video)
        }
    }
}

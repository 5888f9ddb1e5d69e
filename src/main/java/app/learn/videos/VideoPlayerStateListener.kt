/*
 * Reacts to video player state changes. When a video ends, it marks the selected video learned
 * once, reports it, and releases the player. It also turns the keep-screen-on flag on or off.
 */
package app.learn.videos

import android.view.WindowManager
import com.synoza.ui.learn.tabs.videos.VideoPlayerFragment
import com.synoza.utils.extensions.findHost
import kotlinx.coroutines.launch

class VideoPlayerStateListener(private val owner: TabVideosFragment) : (VideoPlayerFragment.PlayerState) -> Unit {
    override fun invoke(state: VideoPlayerFragment.PlayerState) {
        if (state == VideoPlayerFragment.PlayerState.ENDED) {
            owner.selectedVideo?.run {
                // Setting learned before sending stops a repeated ENDED state from sending the
                // same video twice.
                if (!learned) {
                    learned = true
                    owner.launch {
                        SendVideoTask(owner, this@run).execute()
                    }
                }
            }
            // This runs after every ended video, whether or not it was just marked learned.
            owner.releaseVideoPlayer(null)
        }
        // The screen stays on only while a video is playing.
        if (state == VideoPlayerFragment.PlayerState.PLAYING) {
            owner.findHost().requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            // This covers every state other than PLAYING, including ENDED.
            owner.findHost().requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}

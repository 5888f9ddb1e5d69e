/*
 * Starts a video in the videos tab: the player plays it, the player layout replaces the info
 * layout, and the video is marked started and selected in the list.
 */
package app.learn.videos

import android.view.View
import views.fadeOut
import com.synoza.models.learn.Video

suspend fun playVideo(fragment: TabVideosFragment, video: Video) {
    val videoPlayerFragment = fragment.videoPlayerFragment
    // Playback starts first; the player layout is then shown and the info layout fades out.
    videoPlayerFragment.playVideo(video)
    fragment.run {
        binding.layoutVideoPlayer.setVisibility(View.VISIBLE)
        binding.layoutVideoInfo.fadeOut()

        // Lets onResume re-enable the orientation listener later.
        hasSelectedVideo = true

        val listener = orientationListener
        listener?.enable()

        video.started = true
        videosAdapter.selectVideo(video)
    }
}

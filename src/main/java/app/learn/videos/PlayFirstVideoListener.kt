/*
 * On click, plays the first video and shows its words. It then removes itself from the play
 * button, so it acts only once.
 */
package app.learn.videos

import android.view.View
import com.synoza.models.learn.Video
import kotlinx.coroutines.launch

class PlayFirstVideoListener(private val fragment: TabVideosFragment, private val videos: List<Video>) : View.OnClickListener {
    override fun onClick(v: View) {
        // The list must not be empty, or this throws.
        val video = videos[0]
        fragment.launch {
            playVideo(fragment, video)
        }
        fragment.updateWords(videos[0].words, true)
        fragment.binding.buttonPlay.setOnClickListener(null)
    }
}

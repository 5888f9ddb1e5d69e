package app.learn.videos

import com.synoza.models.learn.Video

class VideoClickReference(private val receiver: TabVideosFragment) : (Video) -> Unit {

    override fun invoke(p1: Video) {
        val video: Video = p1
        // The clicked video's words are shown before the video is selected with its play runnable.
        receiver.updateWords(video.words, true)
        val runnable = PlayVideoRunnable(receiver, video)
        receiver.selectVideo(video, runnable)
    }

}

package app.learn.videos

import com.synoza.models.learn.Video

class VideoClickReference(private val receiver: TabVideosFragment) : (Video) -> Unit {

    override fun invoke(video: Video) {
        // The clicked video's words are shown before the video is selected with its play action.
        receiver.updateWords(video.words, true)
        receiver.selectVideo(video, PlayVideoAction(receiver, video))
    }

}

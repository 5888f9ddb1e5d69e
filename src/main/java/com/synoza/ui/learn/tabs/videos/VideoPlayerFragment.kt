package com.synoza.ui.learn.tabs.videos

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.synoza.R
import com.synoza.databinding.FragmentVideoPlayerBinding
import com.synoza.models.learn.Video
import extensions.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import p4.o_2
import q4.x_2
import v9.d_2
import v9.e_2
import viewbinding.FragmentViewBindingDelegate
import vimeo.VimeoLoader
import x2.g1_2
import x2.j0_2
import x2.v0_2

class VideoPlayerFragment : Fragment(R.layout.fragment_video_player) {

    private val binding by FragmentViewBindingDelegate(this, FragmentVideoPlayerBinding::bind)

    private val player by lazy {
        g1_2.b_2(l0()).a()
    }
    private val playerListener by lazy { PlayerListener() }
    private val dataSourceFactory: o_2 by lazy {
        o_2(
            l0(), x_2.A(l0(), "ExoPlayer")
        )
    }

    private var wasPlaying: Boolean = false

    var isFullscreen = false

    private var video: Video? = null

    /**
     * Both callbacks must be assigned before the view is created and before any player event.
     */
    lateinit var onPlayerStateChanged: (playerState: PlayerState) -> Unit
    lateinit var onClickFullscreen: () -> Unit

    // Vimeo

    lateinit var vimeoLoader: VimeoLoader

    // YouTube

    private var youTubePlayer: e_2? = null
    private val youTubeListener by lazy { YouTubeListener() }
    private val youTubePlayerTracker by lazy { y9.c_2() }

    // Other

    private var playerState = PlayerState.IDLE

    private var sourceType: Int = SOURCE_TYPE_NONE

    private var youTubeDelayJob: Job? = null

    override fun onViewCreated(view: View, bundle: Bundle?) {
        player.o(playerListener)

        binding.exoPlayerView.player = player

        val fullscreenButton = binding.exoPlayerView.findViewById<ImageButton>(R.id.exo_fullscreen)
        // Copied when the view is created, so a later reassignment of onClickFullscreen does not
        // reach the button; it must already be set here or the read throws.
        val onClick = onClickFullscreen
        fullscreenButton.setOnClickListener { onClick() }

        lifecycle.addObserver(binding.youtubePlayerView)

        binding.youtubePlayerView.addYouTubePlayerListener(youTubeListener)
        binding.youtubePlayerView.addFullScreenListener(youTubeListener)
    }

    override fun Y() {
        super.Y()

        if (wasPlaying) {
            when (sourceType) {
                SOURCE_TYPE_VIMEO -> {
                    player.c(true)
                }

                SOURCE_TYPE_YOU_TUBE -> {
                    youTubeDelayJob?.cancel()
                    youTubePlayer?.h()
                }
            }
        }

        // The YouTube player has not reported any state yet, so the last video is loaded again.
        if (sourceType == SOURCE_TYPE_YOU_TUBE && youTubePlayerTracker.p == d_2.UNKNOWN) {
            val video = video ?: return
            launch {
                playVideo(video)
            }
        }
    }

    override fun W() {
        super.W()

        // Saved here so the resume path restarts only a video that was playing.
        wasPlaying = playerState == PlayerState.PLAYING

        when (sourceType) {
            SOURCE_TYPE_VIMEO -> {
                player.c(false)
            }

            SOURCE_TYPE_YOU_TUBE -> {
                // Cancelled so a pending retry cannot start playback while paused.
                youTubeDelayJob?.cancel()
                youTubePlayer?.c()
            }
        }
    }

    override fun S() {
        super.S()

        // Detaches the listener that was registered when the view was created.
        player.C(playerListener)
        player.W()
    }

    suspend fun playVideo(video: Video) {
        if (video.parsedUrl.vimeo != null) playVimeo(video)
        if (video.parsedUrl.youTube != null) playYoutube(video)
        // Stored only after the play calls return, so the resume retry can only replay a video
        // whose playVideo has finished. If both URLs are present, both sources start and
        // sourceType ends as YouTube.
        this.video = video
    }

    private suspend fun playVimeo(video: Video) {
        val vimeo = video.parsedUrl.vimeo ?: return
        // If the loader returns no URL, sourceType and visibility stay as they were.
        val vimeoUrl = vimeoLoader.load(vimeo)?.url ?: return

        val mediaItemBuilder = j0_2.c_2()
        mediaItemBuilder.b = Uri.parse(vimeoUrl)
        val mediaSource = HlsMediaSource.Factory(dataSourceFactory)
            .a(mediaItemBuilder.a())

        player.c(true)
        player.e0()
        player.d.a0(listOf(mediaSource), true)
        player.b()

        binding.exoPlayerView.visibility = View.VISIBLE
        sourceType = SOURCE_TYPE_VIMEO
    }

    private fun playYoutube(video: Video) {
        val youTube = video.parsedUrl.youTube ?: return

        // youTubePlayer stays null until the listener hands it over, so this load is skipped; the
        // delayed retry below covers that case.
        youTubePlayer?.d(youTube.videoId, 0f)
        binding.youtubePlayerView.visibility = View.VISIBLE
        sourceType = SOURCE_TYPE_YOU_TUBE

        // Retries loading while the player has not reported any state yet
        youTubeDelayJob = launch {
            // Each retry calls playYoutube again, which replaces youTubeDelayJob. Retries repeat
            // every 5 seconds for as long as the state stays UNKNOWN.
            delay(5000L)

            if (youTubePlayerTracker.p == d_2.UNKNOWN) {
                playYoutube(video)
            }
        }
    }

    enum class PlayerState {
        IDLE,
        PAUSED,
        PLAYING,
        ENDED
    }

    private inner class PlayerListener : v0_2.e_2 {

        override fun f(playWhenReady: Boolean, playbackState: Int) {
            playerState = when (playbackState) {
                3 -> PlayerState.PAUSED
                4 -> PlayerState.ENDED
                else -> PlayerState.IDLE
            }

            // State 3 only counts as playing when playWhenReady is set
            if (playbackState == 3 && playWhenReady) {
                playerState = PlayerState.PLAYING
            }

            onPlayerStateChanged(playerState)
        }

        override fun x(error: ExoPlaybackException) {

        }
    }

    private inner class YouTubeListener : w9.a_2(), w9.c_2 {

        override fun g(youTubePlayer: e_2) {
            this@VideoPlayerFragment.youTubePlayer = youTubePlayer
            youTubePlayer.f(youTubePlayerTracker)
        }

        /**
         * Only toggles when the state differs, so a repeated event does not flip fullscreen twice.
         */
        override fun c() {
            if (isFullscreen) onClickFullscreen()
        }

        override fun j() {
            if (!isFullscreen) onClickFullscreen()
        }

        override fun s(youTubePlayer: e_2, state: d_2) {
            playerState = when (state) {
                d_2.PLAYING -> PlayerState.PLAYING
                d_2.PAUSED -> PlayerState.PAUSED
                d_2.ENDED -> PlayerState.ENDED
                else -> PlayerState.IDLE
            }

            onPlayerStateChanged(playerState)
        }

        override fun p(youTubePlayer: e_2, error: v9.c_2) {

        }
    }

    companion object {
        const val DEFAULT_ZERO = 0

        private const val SOURCE_TYPE_VIMEO = 1
        private const val SOURCE_TYPE_YOU_TUBE = 2
        private const val SOURCE_TYPE_NONE = 3
    }
}

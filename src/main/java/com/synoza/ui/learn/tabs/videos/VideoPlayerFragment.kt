/*
 * Plays a lesson video in one of two players: ExoPlayer streaming a Vimeo HLS URL, or an embedded
 * YouTube player view. playVideo chooses by the parsed URL and records sourceType, which onPause
 * and onResume then use to pause and resume the matching player. Both listener classes map their
 * player's states onto the shared PlayerState and report it through onPlayerStateChanged.
 * onClickFullscreen must be assigned before the view is created, and onPlayerStateChanged before
 * any playback starts. A YouTube load is retried every five seconds until the tracker reports a
 * state.
 */
package com.synoza.ui.learn.tabs.videos

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.synoza.R
import com.synoza.databinding.FragmentVideoPlayerBinding
import com.synoza.models.learn.Video
import app.extensions.launch
import app.extensions.viewBindingFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import vimeo.VimeoLoader

class VideoPlayerFragment : Fragment(R.layout.fragment_video_player) {

    private val binding by viewBindingFragment(FragmentVideoPlayerBinding::bind)

    /** Made with each view, released with it. */
    private lateinit var player: SimpleExoPlayer
    private val playerListener by lazy { PlayerListener() }
    /**
     * Lazy, so requireContext runs on first use in playVimeo, when the fragment is attached.
     */
    private val dataSourceFactory: DefaultDataSourceFactory by lazy {
        DefaultDataSourceFactory(
            requireContext(), Util.getUserAgent(requireContext(), "ExoPlayer")
        )
    }

    /**
     * Set in onPause from the shared playerState and read in onResume, so playback resumes only if
     * it was playing when paused.
     */
    private var wasPlaying: Boolean = false

    /**
     * Only read here, by the YouTube fullscreen callbacks; the host is expected to keep it
     * current.
     */
    var isFullscreen = false

    /**
     * Last video given to playVideo, kept so onResume can restart a YouTube load that never
     * reported a state.
     */
    private var video: Video? = null

    lateinit var onPlayerStateChanged: (playerState: PlayerState) -> Unit
    lateinit var onClickFullscreen: () -> Unit

    // Vimeo

    lateinit var vimeoLoader: VimeoLoader

    // YouTube

    private var youTubePlayer: YouTubePlayer? = null
    private val youTubeListener by lazy { YouTubeListener() }
    private val youTubePlayerTracker by lazy { YouTubePlayerTracker() }

    // Other

    private var playerState = PlayerState.IDLE

    /**
     * Stays NONE until a load reaches its last step, so lifecycle calls touch neither player
     * before that.
     */
    private var sourceType: Int = SOURCE_TYPE_NONE

    /**
     * Pending YouTube retry; cancelled on pause and resume so a stale retry does not reload over
     * the user.
     */
    private var youTubeDelayJob: Job? = null

    override fun onViewCreated(view: View, bundle: Bundle?) {
        player = SimpleExoPlayer.Builder(requireContext()).build()
        player.addListener(playerListener)

        binding.exoPlayerView.player = player

        val fullscreenButton = binding.exoPlayerView.findViewById<ImageButton>(R.id.exo_fullscreen)
        // The callback is copied now, so reassigning onClickFullscreen later does not change this
        // button.
        val onClick = onClickFullscreen
        fullscreenButton.setOnClickListener { onClick() }

        lifecycle.addObserver(binding.youtubePlayerView)

        binding.youtubePlayerView.addYouTubePlayerListener(youTubeListener)
        binding.youtubePlayerView.addFullScreenListener(youTubeListener)
    }

    override fun onResume() {
        super.onResume()

        if (wasPlaying) {
            when (sourceType) {
                SOURCE_TYPE_VIMEO -> {
                    player.playWhenReady = true
                }

                SOURCE_TYPE_YOU_TUBE -> {
                    youTubeDelayJob?.cancel()
                    youTubePlayer?.play()
                }
            }
        }

        // Covers a retry cancelled by onPause before the player ever reported a state: the whole
        // load is redone.
        if (sourceType == SOURCE_TYPE_YOU_TUBE && youTubePlayerTracker.state == PlayerConstants.PlayerState.UNKNOWN) {
            val video = video ?: return
            launch {
                playVideo(video)
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Both listeners write playerState, so this works for either source.
        wasPlaying = playerState == PlayerState.PLAYING

        when (sourceType) {
            SOURCE_TYPE_VIMEO -> {
                player.playWhenReady = false
            }

            SOURCE_TYPE_YOU_TUBE -> {
                youTubeDelayJob?.cancel()
                youTubePlayer?.pause()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        player.removeListener(playerListener)
        // The player is rebuilt in the next onViewCreated, matching the lateinit contract above.
        player.release()
    }

    /**
     * If both URLs are present, both loads run and YouTube wins sourceType because it runs last.
     * The video is stored only after the suspending Vimeo load returns.
     */
    suspend fun playVideo(video: Video) {
        if (video.parsedUrl.vimeo != null) playVimeo(video)
        if (video.parsedUrl.youTube != null) playYoutube(video)
        this.video = video
    }

    private suspend fun playVimeo(video: Video) {
        val vimeo = video.parsedUrl.vimeo ?: return
        // A null result from the loader aborts silently, leaving sourceType and visibility
        // unchanged.
        val vimeoUrl = vimeoLoader.load(vimeo)?.url ?: return

        val mediaItemBuilder = MediaItem.Builder()
        mediaItemBuilder.setUri(Uri.parse(vimeoUrl))
        val mediaSource = HlsMediaSource.Factory(dataSourceFactory)
            .createMediaSource(mediaItemBuilder.build())

        player.playWhenReady = true
        // Passing true resets the position, so each load starts from the beginning.
        player.setMediaSources(listOf(mediaSource), true)
        player.prepare()

        binding.exoPlayerView.visibility = View.VISIBLE
        sourceType = SOURCE_TYPE_VIMEO
    }

    private fun playYoutube(video: Video) {
        val youTube = video.parsedUrl.youTube ?: return

        // Before onReady has stored the player, this call is skipped; the retry below calls it
        // again five seconds later.
        youTubePlayer?.loadVideo(youTube.videoId, 0f)
        binding.youtubePlayerView.visibility = View.VISIBLE
        sourceType = SOURCE_TYPE_YOU_TUBE

        // Retries loading while the player has not reported any state yet
        youTubeDelayJob = launch {
            delay(5000L)

            if (youTubePlayerTracker.state == PlayerConstants.PlayerState.UNKNOWN) {
                // Each retry schedules the next one, replacing youTubeDelayJob, until the state is
                // no longer UNKNOWN or the job is cancelled.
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

    private inner class PlayerListener : Player.EventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // For example, STATE_READY with playWhenReady false gives PAUSED, while
            // STATE_BUFFERING falls through to IDLE.
            playerState = when (playbackState) {
                Player.STATE_READY -> PlayerState.PAUSED
                Player.STATE_ENDED -> PlayerState.ENDED
                else -> PlayerState.IDLE
            }

            // STATE_READY only counts as playing when playWhenReady is set
            if (playbackState == Player.STATE_READY && playWhenReady) {
                playerState = PlayerState.PLAYING
            }

            onPlayerStateChanged(playerState)
        }

        override fun onPlayerError(error: ExoPlaybackException) {

        }
    }

    private inner class YouTubeListener : AbstractYouTubePlayerListener(), YouTubePlayerFullScreenListener {

        override fun onReady(youTubePlayer: YouTubePlayer) {
            // Stored so playYoutube, onPause and onResume can drive the player; the tracker is
            // attached here so its state can be polled.
            this@VideoPlayerFragment.youTubePlayer = youTubePlayer
            youTubePlayer.addListener(youTubePlayerTracker)
        }

        override fun onYouTubePlayerExitFullScreen() {
            // Calls back only when the YouTube view and the flag disagree, so a toggle already
            // made by the host is not repeated.
            if (isFullscreen) onClickFullscreen()
        }

        override fun onYouTubePlayerEnterFullScreen() {
            if (!isFullscreen) onClickFullscreen()
        }

        override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
            // Any other state, such as buffering or unstarted, is reported as IDLE.
            playerState = when (state) {
                PlayerConstants.PlayerState.PLAYING -> PlayerState.PLAYING
                PlayerConstants.PlayerState.PAUSED -> PlayerState.PAUSED
                PlayerConstants.PlayerState.ENDED -> PlayerState.ENDED
                else -> PlayerState.IDLE
            }

            onPlayerStateChanged(playerState)
        }

        override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {

        }
    }

    companion object {
        const val DEFAULT_ZERO = 0

        /**
         * Plain integers select the active player in the when blocks; NONE matches no branch
         * there.
         */
        private const val SOURCE_TYPE_VIMEO = 1
        private const val SOURCE_TYPE_YOU_TUBE = 2
        private const val SOURCE_TYPE_NONE = 3
    }
}

/*
 * Plays one video, either a plain media URL through ExoPlayer or a YouTube video through an
 * embedded YouTube player, starting from a thumbnail and a play button. loadVideo turns the URL
 * into a VideoSource with exactly one of exo or youtube set. Tapping play reveals the matching
 * player view, starts it and turns on orientation tracking. Both player listeners map their
 * engine's states into PlaybackState, which drives the keep-screen-on flag and is remembered
 * across onPause and onResume. Fullscreen moves the active player view into a dialog and back, and
 * onDestroyView leaves fullscreen before it releases the ExoPlayer.
 */
package com.synoza.ui

import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.synoza.R
import com.synoza.api.ApiException
import com.synoza.databinding.FragmentVideoPlayerNewBinding
import ui.base.BaseFragment
import extensions.removeFromParent
import media.ElementPosition
import com.synoza.ui.OrientationChangeHandler
import lifecycle.scopeOf
import video.VideoSource
import app.extensions.viewBindingFragment
import youtube.YoutubeSource
import androidx.lifecycle.lifecycleScope
import com.synoza.models.learn.UrlParser
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoPlayerNewFragment : BaseFragment(R.layout.fragment_video_player_new) {

    private val binding by viewBindingFragment(FragmentVideoPlayerNewBinding::bind)
    /**
     * Null until loadVideo runs and again after onDestroyView; every player method returns early
     * while it is null, and each branch checks exo before youtube.
     */
    var videoSource: VideoSource? = null
    var thumbJob: Job? = null
    /**
     * Replaced on each loadVideo call after the previous job is cancelled, so only the latest
     * URL's thumbnail work runs.
     */
    var pendingJob: Job? = null
    private val uiDelayMillis = 800L
    /**
     * Written by both player listeners and read by onPause and enterFullscreen to decide whether
     * playback must be resumed.
     */
    var playbackState = VideoPlayerNewFragment.PlaybackState.IDLE
    /**
     * Built in onViewCreated, so pausePlayback, onResume and onDestroyView must not reach it
     * earlier for an exo source.
     */
    private lateinit var exoPlayer: SimpleExoPlayer
    private val exoPlayerListener by lazy { ExoPlayerListener() }
    private val dataSourceFactory by lazy { DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), "ExoPlayer")) }
    private val orientationHelper by lazy { ElementPosition(scopeOf(this)) }
    private val youTubeListener by lazy { YouTubeListener() }
    private val playerTracker by lazy { YouTubePlayerTracker() }
    /**
     * Enabled only once playback has been requested, and disabled again in every onPause.
     */
    private val orientationListener by lazy {
        ScreenOrientationListener(requireContext(), OrientationChangeHandler(this))
    }
    /**
     * Guards enterFullscreen and exitFullscreen against running twice; the YouTube fullscreen
     * callbacks check it before calling them.
     */
    internal var isFullscreen = false
    private var wasPlayingBeforePause = false
    /**
     * Mirrors the orientation last passed to setOrientation and is reset to UNSPECIFIED in
     * onDestroyView.
     */
    internal var requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    private var fullscreenDialog: Dialog? = null
    var youTubePlayer: YouTubePlayer? = null
    /**
     * Set by the play button and never cleared, so onResume re-enables orientation tracking and
     * can restart a YouTube load.
     */
    var playRequested = false

    /**
     * In fullscreen, back only leaves fullscreen; otherwise it is passed to the parent, which must
     * be a BaseFragment or the cast throws.
     */
    override fun onBackPressed() {
        if (isFullscreen) {
            exitFullscreen()
            return
        }
        (parentFragment as BaseFragment).onBackPressed()
    }

    internal fun enterFullscreen() {
        if (isFullscreen) return
        val videoSource = videoSource ?: return

        // Landscape is requested before the dialog is built; exitFullscreen always returns to
        // portrait, not to the orientation that was active before.
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)

        fullscreenDialog = FullscreenDialog(requireContext(), R.style.AppTheme_Dialog)
            .also {
                setSystemUiFlags(true, it.window)
                val root = it.findViewById<FrameLayout>(R.id.root)
                // The flag is set before the views move, so a fullscreen callback from the YouTube
                // view finds it set and does not call enterFullscreen again.
                isFullscreen = true

                when {
                    videoSource.exo != null -> {
                        // A View can have only one parent, so it must be detached from the
                        // fragment layout before addView puts it into the dialog root.
                        binding.exoPlayerView.removeFromParent()
                        root.addView(binding.exoPlayerView)
                        val fullscreenButton = binding.exoPlayerView.findViewById<ImageButton>(R.id.exo_fullscreen)
                        fullscreenButton.setImageResource(R.drawable.exo_controls_fullscreen_exit)
                        fullscreenButton.contentDescription = getString(R.string.exo_controls_fullscreen_exit_description)
                    }
                    videoSource.youtube != null -> {
                        binding.youtubePlayerView.removeFromParent()
                        root.addView(binding.youtubePlayerView)
                        binding.youtubePlayerView.enterFullScreen()
                        // Playback is resumed after the move only when the last mapped state was
                        // PLAYING.
                        if (playbackState == VideoPlayerNewFragment.PlaybackState.PLAYING) {
                            youTubePlayer?.play()
                        }
                    }
                }
                it.show()
            }
    }

    internal fun exitFullscreen() {
        if (!isFullscreen) return
        val videoSource = videoSource ?: return

        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // Restores the system bars on the dialog window before the dialog is cancelled below.
        setSystemUiFlags(false, fullscreenDialog?.window)

        when {
            videoSource.exo != null -> {
                binding.exoPlayerView.removeFromParent()
                binding.layoutVideoPlayers.addView(binding.exoPlayerView)
                val fullscreenButton = binding.exoPlayerView.findViewById<ImageButton>(R.id.exo_fullscreen)
                fullscreenButton.setImageResource(R.drawable.exo_controls_fullscreen_enter)
                fullscreenButton.contentDescription = getString(R.string.exo_controls_fullscreen_enter_description)
            }
            videoSource.youtube != null -> {
                binding.youtubePlayerView.removeFromParent()
                binding.layoutVideoPlayers.addView(binding.youtubePlayerView)
                binding.youtubePlayerView.exitFullScreen()
            }
        }

        // The dialog is cancelled only after the player view has been moved back into
        // layoutVideoPlayers.
        fullscreenDialog?.cancel()
        isFullscreen = false
    }

    private fun toggleFullscreen() {
        if (!isFullscreen) enterFullscreen() else exitFullscreen()
    }

    /**
     * The retry is wrapped so the progress indicator shows again before the caller's retry action
     * runs.
     */
    private fun showLoadError(retry: () -> Unit) {
        binding.exceptionView.update(
            ApiException(500, "", getString(R.string.error_exception), retry = {
                showLoading()
                retry()
            }),
            getString(R.string.error_exception), true
        )
    }

    private fun setOrientation(orientation: Int) {
        requireActivity().requestedOrientation = orientation
        requestedOrientation = orientation
    }

    /**
     * visible = true hides the status and navigation bars with sticky immersive flags; false
     * clears all flags so the bars show again.
     */
    private fun setSystemUiFlags(visible: Boolean, window: Window?) {
        if (window == null) return

        when {
            visible -> {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
            else -> {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }
    }

    private fun showLoading() {
        binding.imageThumb.binding.sircularProgressIndicator.visibility = View.VISIBLE
        binding.imagePlay.visibility = View.GONE
    }

    /** Shows [url]'s video, a YouTube one or a file, ready to play; callable before the view exists. */
    fun loadVideo(url: String) {
        // Any URL the parser does not report as YouTube is treated as a direct media URL for
        // ExoPlayer.
        val parsed = UrlParser(url)
        videoSource = VideoSource(
            if (parsed.youTube == null) VideoSource.Exo(url) else null,
            parsed.youTube?.let { YoutubeSource(it.videoId) }
        )
        pendingJob?.cancel()
        // launchWhenStarted defers binding access until the fragment is started, which lets
        // loadVideo be called before the view exists.
        pendingJob = lifecycleScope.launchWhenStarted {
            val thumbUrl = parsed.preview?.thumbnailUrl
            if (thumbUrl != null) loadThumbnail(thumbUrl) else binding.imagePlay.visibility = View.VISIBLE
        }
    }

    /**
     * On success the play button is shown; on failure an error view offers a retry that loads the
     * same URL again.
     */
    fun loadThumbnail(thumbUrl: String) {
        binding.imageThumb.also {
            it.visibility = View.VISIBLE
            it.load(thumbUrl) { success, _ ->
                with (thumbJob) {
                    this?.cancel()
                }
                when {
                    success -> binding.imagePlay.visibility = View.VISIBLE
                    else -> showLoadError { loadThumbnail(thumbUrl) }
                }
            }
        }
    }

    /**
     * The screen is kept on only while playing; every other state clears the flag.
     */
    private fun onPlaybackStateChanged(currentState: VideoPlayerNewFragment.PlaybackState) {
        when (currentState == VideoPlayerNewFragment.PlaybackState.PLAYING) {
            true -> requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            else -> requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    fun pausePlayback() {
        val videoSource = videoSource ?: return
        when {
            // Setting playWhenReady to false pauses ExoPlayer but keeps the prepared media.
            videoSource.exo != null -> exoPlayer.playWhenReady = false
            videoSource.youtube != null -> {
                // Cancelling the retry job stops a pending reload from restarting the video while
                // paused.
                playYoutubeJob?.cancel()
                youTubePlayer?.pause()
            }
        }
    }

    var playYoutubeJob: Job? = null

    /**
     * Loads the video from 0 seconds, then checks again every 5 seconds. If the tracker still
     * reports UNKNOWN, for example because youTubePlayer was null before onReady and loadVideo was
     * skipped, the load is tried again. This repeats until the state changes or the job is
     * cancelled.
     */
    private fun playYoutube(source: YoutubeSource) {
        youTubePlayer?.loadVideo(source.videoId, 0f)
        playYoutubeJob = launch {
            delay(5000)
            // Retry while the player still has not picked up the video
            if (playerTracker.state == PlayerConstants.PlayerState.UNKNOWN) playYoutube(source)
        }
    }

    override fun onPause() {
        super.onPause()
        setSystemUiFlags(false, fullscreenDialog?.window)

        orientationListener.disable()

        // The state is recorded before pausePlayback runs, because pausing moves playbackState
        // away from PLAYING.
        wasPlayingBeforePause = playbackState == VideoPlayerNewFragment.PlaybackState.PLAYING
        pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        if (wasPlayingBeforePause) {
            videoSource?.let {
                when {
                    it.exo != null -> exoPlayer.playWhenReady = true
                    it.youtube != null -> {
                        // A pending reload is cancelled so it cannot restart the video from 0
                        // seconds after play resumes it.
                        playYoutubeJob?.cancel()
                        youTubePlayer?.play()
                    }
                }
            }
        }
        if (isFullscreen) {
            setSystemUiFlags(true, fullscreenDialog?.window)
        }
        if (playRequested) orientationListener.enable()
        videoSource?.let {
            // Restarts the YouTube load when play was requested but the player never picked up the
            // video, for example when onPause cancelled the retry loop.
            if (playRequested && it.youtube != null && playerTracker.state == PlayerConstants.PlayerState.UNKNOWN) playYoutube(it.youtube)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        exoPlayer = SimpleExoPlayer.Builder(requireContext()).build()
        // The play button hides the thumbnail, reveals the player for the source's kind, starts it
        // and marks playback as requested.
        binding.imagePlay.setOnClickListener {
            val videoSource = videoSource ?: return@setOnClickListener

            binding.imageThumb.visibility = View.GONE
            binding.imagePlay.visibility = View.GONE

            when {
                videoSource.exo != null -> {
                    binding.exoPlayerView.visibility = View.VISIBLE
                    val exoSource = videoSource.exo
                    // The media source is built and prepared with playWhenReady set, so playback
                    // starts as soon as ExoPlayer reaches READY.
                    launch {
                        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(MediaItem.fromUri(exoSource.url))
                        exoPlayer.setMediaSource(mediaSource)
                        exoPlayer.prepare()
                        exoPlayer.playWhenReady = true
                    }
                }
                videoSource.youtube != null -> {
                    binding.youtubePlayerView.visibility = View.VISIBLE
                    playYoutube(videoSource.youtube)
                }
            }

            playRequested = true
            orientationListener.enable()
        }

        // The YouTube view observes the view lifecycle so it can follow the view's lifecycle
        // events.
        viewLifecycleOwner
            .lifecycle
            .addObserver(binding.youtubePlayerView)
        binding.youtubePlayerView.addYouTubePlayerListener(youTubeListener)
        binding.youtubePlayerView.addFullScreenListener(youTubeListener)

        exoPlayer.addListener(exoPlayerListener)
        binding.exoPlayerView.player = exoPlayer

        // The ExoPlayer controller's fullscreen button toggles the dialog; its icon and
        // description are swapped by enter and exit.
        binding.exoPlayerView.findViewById<ImageButton>(R.id.exo_fullscreen).setOnClickListener {
            toggleFullscreen()
        }
    }

    override fun onDestroyView() {
        // Fullscreen is left first, while the binding and dialog are still usable.
        exitFullscreen()
        super.onDestroyView()
        // Clearing the source means loadVideo must be called again after the view is recreated;
        // the released ExoPlayer is replaced in the next onViewCreated.
        videoSource = null
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        exoPlayer.removeListener(exoPlayerListener)
        exoPlayer.release()
    }

    /**
     * The fullscreen callbacks defer to the fragment, guarded by isFullscreen. onReady stores the
     * player and attaches the tracker that playYoutube polls.
     */
    inner class YouTubeListener : AbstractYouTubePlayerListener(), YouTubePlayerFullScreenListener {
        override fun onYouTubePlayerExitFullScreen() {
            if (isFullscreen) exitFullscreen()
        }

        override fun onReady(youTubePlayer: YouTubePlayer) {
            this@VideoPlayerNewFragment.youTubePlayer = youTubePlayer
            youTubePlayer.addListener(playerTracker)
        }

        override fun onYouTubePlayerEnterFullScreen() {
            if (!isFullscreen) enterFullscreen()
        }

        /**
         * Only PLAYING, PAUSED and ENDED map directly; states such as BUFFERING become IDLE, which
         * clears the keep-screen-on flag.
         */
        override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
            playbackState = when (state) {
                PlayerConstants.PlayerState.PLAYING -> VideoPlayerNewFragment.PlaybackState.PLAYING
                PlayerConstants.PlayerState.PAUSED -> VideoPlayerNewFragment.PlaybackState.PAUSED
                PlayerConstants.PlayerState.ENDED -> VideoPlayerNewFragment.PlaybackState.ENDED
                else -> VideoPlayerNewFragment.PlaybackState.IDLE
            }
            onPlaybackStateChanged(playbackState)
        }

        override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
            // Player errors are ignored
        }
    }

    inner class ExoPlayerListener : Player.Listener {
        /**
         * READY with playWhenReady maps to PLAYING and READY without it maps to PAUSED; BUFFERING
         * and IDLE both map to IDLE.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
            playbackState = when(state) {
                Player.STATE_ENDED -> VideoPlayerNewFragment.PlaybackState.ENDED
                Player.STATE_READY -> {
                    if (playWhenReady) VideoPlayerNewFragment.PlaybackState.PLAYING
                    else VideoPlayerNewFragment.PlaybackState.PAUSED
                }
                else -> VideoPlayerNewFragment.PlaybackState.IDLE
            }
            this@VideoPlayerNewFragment.onPlaybackStateChanged(playbackState)
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // Player errors are ignored
        }
    }

    /**
     * Full-screen, non-cancelable dialog that hosts the moved player view; its back press is
     * routed to the fragment, which leaves fullscreen.
     */
    inner class FullscreenDialog(context: Context, theme: Int) : Dialog(context, theme) {
        init {
            setContentView(R.layout.dialog_video_fullscreen)
            setCancelable(false)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        override fun onBackPressed() {
            this@VideoPlayerNewFragment.onBackPressed()
        }
    }

    /**
     * Engine-independent playback state that both player listeners map into.
     */
    enum class PlaybackState {
        IDLE,
        PAUSED,
        PLAYING,
        ENDED
    }
}

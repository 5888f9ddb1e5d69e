/*
 * The videos tab of a deck: a list of videos, an embedded player fragment, a list of the playing
 * video's phrases and a deck progress header. drawData pushes view-model data into the adapters
 * and the header. Playing a video sets hasSelectedVideo and enables the orientation listener. That
 * listener turns landscape into a fullscreen dialog, which borrows the player layout and gives it
 * back on exit. isFullscreen and hasSelectedVideo guard entering and leaving fullscreen so that
 * each runs only once.
 */
package app.learn.videos

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import extensions.removeFromParent
import app.extensions.viewBindingFragment
import app.ui.base.LearnBaseFragment
import app.util.getColorCompat
import com.synoza.R
import com.synoza.databinding.FragmentTabVideosBinding
import com.synoza.models.learn.Video
import com.synoza.models.learn.Word
import com.synoza.ui.ScreenOrientationListener
import com.synoza.ui.learn.tabs.videos.DeckProgressVideoFragment
import com.synoza.ui.learn.tabs.videos.TabVideosFragmentViewModel
import com.synoza.ui.learn.tabs.videos.VideoPlayerFragment
import kotlinx.coroutines.launch
import video.VideoLoader
import views.fadeIn
import vimeo.VimeoLoader

/**
 * The videos tab: the deck's progress, the player, the phrases of the video playing and the list of
 * the deck's videos. A video that ends is marked watched.
 */
class TabVideosFragment : LearnBaseFragment<TabVideosFragmentViewModel.Data>(R.layout.fragment_tab_videos) {

    /**
     * Scoped to this fragment, so it survives configuration changes together with it.
     */
    public override val viewModel by viewModels<TabVideosFragmentViewModel>()

    /**
     * The binding is valid only while the fragment's view exists.
     */
    val binding by viewBindingFragment(FragmentTabVideosBinding::bind)

    /** The least time a phrase's progress dim shows. */
    val animationDelay = 300L

    /**
     * True while the player sits in the fullscreen dialog; enterFullscreen and exitFullscreen
     * check it so they don't run twice.
     */
    var isFullscreen = false
    /**
     * Set when a video starts playing and cleared on release; entering fullscreen and onResume
     * both depend on it.
     */
    var hasSelectedVideo = false
    /**
     * Created in onViewCreated and dropped in onDestroyView; it is enabled only while a video is
     * selected and the fragment is resumed.
     */
    var orientationListener: ScreenOrientationListener? = null
    /**
     * Non-null only while fullscreen, between enterFullscreen and exitFullscreen.
     */
    private var fullscreenDialog: Dialog? = null

    /**
     * One loader shared by the list's thumbnail loading and the player.
     */
    private val vimeoLoader = VimeoLoader()

    /**
     * Looked up on every access; valid once the layout's child fragment exists.
     */
    val videoPlayerFragment get() = childFragmentManager.findFragmentById(R.id.videoPlayerFragment) as VideoPlayerFragment

    /**
     * The first started video in list order, or null when none has started.
     */
    val selectedVideo: Video? get() = videosAdapter.items.firstOrNull { it.started }

    /**
     * Lazy, so requireContext runs only on first use after attach; the adapter lives as long as
     * the fragment, not just its view.
     */
    val videosAdapter by lazy {
        // Two colour entries, keyed 1 and 2, resolved once when the adapter is created.
        val colors = SparseIntArray().apply {
            put(1, requireContext().getColorCompat(R.color.colorPrimary))
            put(2, requireContext().getColorCompat(R.color.colorAccent))
        }
        VideoListAdapter(this, VideoLoader(vimeoLoader), colors, VideoClickReference(this))
    }

    val wordsAdapter by lazy { WordListAdapter(SendPhraseReference(this)) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The player callbacks are assigned again on every view creation, because the child
        // fragment may be a new instance.
        videoPlayerFragment.onPlayerStateChanged = VideoPlayerStateListener(this)
        videoPlayerFragment.onClickFullscreen = FullscreenToggleRef(this)
        videoPlayerFragment.vimeoLoader = vimeoLoader
        binding.recyclerVideos.adapter = videosAdapter
        binding.wordsContainer.adapter = wordsAdapter
        // Showing translations isn't part of the item data, so the whole list is redrawn.
        binding.switchTranslation.setOnCheckedChangeListener(CheckedChangeAdapter { _, checked ->
            wordsAdapter.showTranslation = checked
            wordsAdapter.notifyDataSetChanged()
        })
        // Any orientation other than the two landscape ones leaves fullscreen, including portrait.
        orientationListener = ScreenOrientationListener(requireContext()) { orientation ->
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            ) enterFullscreen() else exitFullscreen()
        }
        collectDataViewModel(viewModel)
    }

    override fun onResume() {
        super.onResume()
        // Rotation is watched only while a video is selected.
        if (hasSelectedVideo) orientationListener?.enable()
    }

    override fun onPause() {
        super.onPause()
        orientationListener?.disable()
    }

    override fun onDestroyView() {
        // Leaves fullscreen before the view goes away, so the player layout returns to this view
        // and the dialog is dismissed.
        exitFullscreen()
        super.onDestroyView()
        orientationListener = null
    }

    override suspend fun drawData(oldData: TabVideosFragmentViewModel.Data?, newData: TabVideosFragmentViewModel.Data) {
        super.drawData(oldData, newData)
        val progress = childFragmentManager.findFragmentById(R.id.deckProgressVideoFragment) as DeckProgressVideoFragment
        // Every redraw refreshes the header from the new deck data.
        deckProgressSetData(progress, newData.videosResponse.learnDeck)
        wordsAdapter.subject = newData.userInfo.subject
        val videos = newData.videosResponse.videos
        videosAdapter.submit(videos)
        // The play button is wired only when there are videos and none is selected; its listener
        // receives this list of videos.
        if (videos.isNotEmpty() && !hasSelectedVideo) binding.buttonPlay.setOnClickListener(PlayFirstVideoListener(this, videos))
    }

    /** Shows [words] as the phrases of the video; [animate] flips their card in. */
    fun updateWords(words: List<Word>, animate: Boolean) {
        // Submission runs in a coroutine while the visibility changes at once; an empty list hides
        // the card.
        launch { wordsAdapter.submit(words) }
        binding.card.isVisible = words.isNotEmpty()
        if (animate && words.isNotEmpty()) {
            // Posted so that the card has been measured; the animation runs from 0 to the card's
            // width over animationDelay milliseconds.
            binding.card.post {
                ValueAnimator.ofInt(0, binding.card.width).apply {
                    duration = animationDelay
                    addUpdateListener(FlipAnimationListener(this@TabVideosFragment, false))
                    start()
                }
            }
        }
    }

    /** Makes [video] the chosen one, then runs [onSelected] (which plays it). */
    fun selectVideo(video: Video, onSelected: () -> Unit) {
        // The phrase list's mode is set from the video's type before playback begins.
        wordsAdapter.mode = video.type
        onSelected()
    }

    /** Puts the player away once a video has ended; the video list picks the next one. */
    fun releaseVideoPlayer(reason: Any?) {
        // Fullscreen is left first, so the player layout is back in place before it is hidden.
        exitFullscreen()
        orientationListener?.disable()
        hasSelectedVideo = false
        binding.layoutVideoPlayer.visibility = View.GONE
        binding.layoutVideoInfo.fadeIn()
    }

    fun sendPhrase(word: Word) {
        // word.copy() takes a snapshot of the flags before SendPhraseTask changes them, so they
        // can be rolled back.
        launch { SendPhraseTask(word, this@TabVideosFragment, word.copy()).execute() }
    }

    /** The player fills the screen, turned to landscape. */
    fun enterFullscreen() {
        // Does nothing when already fullscreen or when no video is selected.
        if (isFullscreen || !hasSelectedVideo) return
        isFullscreen = true
        videoPlayerFragment.isFullscreen = true
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        fullscreenDialog = Dialog(requireContext(), R.style.AppTheme_Dialog).apply {
            setContentView(R.layout.dialog_video_fullscreen)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Cancelling the dialog, for example with back, leaves fullscreen the normal way.
            setOnCancelListener { exitFullscreen() }
            val player = binding.layoutVideoPlayer
            // The player layout must leave its parent before it joins the dialog, since a view can
            // have only one parent.
            player.removeFromParent()
            findViewById<FrameLayout>(R.id.root).addView(player)
            show()
        }
    }

    fun exitFullscreen() {
        // Does nothing when not fullscreen, so onDestroyView and release can call it freely.
        if (!isFullscreen) return
        isFullscreen = false
        videoPlayerFragment.isFullscreen = false
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val player = binding.layoutVideoPlayer
        player.removeFromParent()
        // Index 0 puts the player back as the first child of layoutPlayer.
        binding.layoutPlayer.addView(player, 0)
        // Removing the cancel listener first leaves the discarded dialog with no callback into
        // this fragment.
        fullscreenDialog?.setOnCancelListener(null)
        fullscreenDialog?.dismiss()
        fullscreenDialog = null
    }
}

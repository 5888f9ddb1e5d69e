/*
 * Plays one remote audio file with ExoPlayer behind a play/pause button, a seek bar, a progress
 * label and a half-speed toggle. bind must run first. It stores the file, shows any known
 * duration, wires the listeners, and ties pausing and player release to a lifecycle. A tap in
 * INITIAL builds a progressive media source and prepares the player. From then on, player
 * callbacks drive a private State machine through setState, which enables the seek bar, starts or
 * stops the progress runnable and swaps the animated play/pause icon. The data source factory and
 * the player are both created lazily on first access.
 */
package com.synoza.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBindings
import app.ui.widgets.AudioProgressUpdater
import app.ui.widgets.DefaultPlayerFactory
import app.ui.widgets.DataSourceFactoryProvider
import app.util.formatDuration
import com.synoza.databinding.ViewAudioBinding
import com.google.android.exoplayer2.C
import kotlin.math.roundToLong
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.material.snackbar.Snackbar
import com.synoza.R
import com.synoza.models.ApiFileUrl
import java.util.Collections
import java.util.Objects

/** Audio playback UI. */
class AudioView(context: Context, set: AttributeSet?) : FrameLayout(context, set, 0) {
	private val normalColor = Color.parseColor("#80909D")
	private val highlightColor = Color.BLACK
	internal val progressIntervalMs = 33L

	private val dataSourceFactoryLazy = lazy(DataSourceFactoryProvider(context))
	private val playerLazy = lazy(DefaultPlayerFactory(context))

	private val dataSourceFactory: DefaultDataSourceFactory by dataSourceFactoryLazy

	private val player: SimpleExoPlayer by playerLazy

	/**
	 * True from touch start to touch stop on the seek bar.
	 */
	internal var isSeeking = false

	private var apiFile: ApiFileUrl? = null
	/**
	 * Changed only through setState, which skips repeated states.
	 */
	private var state = State.INITIAL
	// Unset until the file reports its duration
	internal var durationMs: Long = C.TIME_UNSET
	/**
	 * Either 1 or .5. It is applied on every start as well as on each toggle.
	 */
	private var playbackSpeed = 1f

	/**
	 * The layout is inflated without attaching it, then added to this view by hand.
	 */
	internal val binding = LayoutInflater.from(context).inflate(R.layout.view_audio, this, false)
		.also { addView(it) }
		.let { view ->
			// Look up the layout's views, failing on the first missing one
			var id = R.id.buttonPlay
			val buttonPlay = ViewBindings.findChildViewById<ImageButton>(view, R.id.buttonPlay)
			if (buttonPlay != null) {
				id = R.id.imageAudio
				val imageAudio = ViewBindings.findChildViewById<ImageView>(view, R.id.imageAudio)
				if (imageAudio != null) {
					id = R.id.seekBar
					val seekBar = ViewBindings.findChildViewById<SeekBar>(view, R.id.seekBar)
					if (seekBar != null) {
						id = R.id.textHalfSpeed
						val textHalfSpeed = ViewBindings.findChildViewById<TextView>(view, R.id.textHalfSpeed)
						if (textHalfSpeed != null) {
							id = R.id.textProgress
							val textProgress = ViewBindings.findChildViewById<TextView>(view, R.id.textProgress)
							if (textProgress != null) {
								id = R.id.viewProgress
								val viewProgress = ViewBindings.findChildViewById<View>(view, R.id.viewProgress)
								if (viewProgress != null) {
									return@let ViewAudioBinding(
										view as ConstraintLayout,
										buttonPlay,
										imageAudio,
										seekBar,
										textHalfSpeed,
										textProgress,
										viewProgress
									)
								}
							}
						}
					}
				}
			}
			// id holds the last view looked up, so the exception names the view that was missing.
			val resourceName = view.resources.getResourceName(id)
			throw NullPointerException("Missing required view with ID: " + resourceName)
		}

	/**
	 * PAUSED and ENDED remove it with removeCallbacks on this view.
	 */
	private val progressRunnable = AudioProgressUpdater(this)

	/**
	 * Until this runs, apiFile stays null and a tap on play does nothing.
	 */
	fun bind(lifecycle: Lifecycle, apiFile: ApiFileUrl) {
		this.apiFile = apiFile
		apiFile.properties.audio?.let {
			val duration = it.duration
			// A duration of zero or less leaves durationMs unset and the label unchanged.
			if (duration > 0L) {
				durationMs = duration
				binding.textProgress.text = "${0L.formatDuration()} / ${durationMs.formatDuration()}"
			}
		}


		// This is the first access to player, so the player is created here.
		player.addListener(PlayerEventListener())
		binding.textHalfSpeed.setOnClickListener { toggleSpeed(this) }
		binding.buttonPlay.setOnClickListener { togglePlayback(this) }
		binding.seekBar.setOnSeekBarChangeListener(SeekBarListener())
		// The seek bar stays disabled until the state becomes READY.
		binding.seekBar.isEnabled = false

		lifecycle.addObserver(object : LifecycleEventObserver {
			override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
				// After ON_DESTROY the released player is not recreated.
				if (event == Lifecycle.Event.ON_DESTROY) player.release()
				// Only a playing view pauses; other states are left as they are.
				if (event == Lifecycle.Event.ON_PAUSE && state == State.PLAYING) {
					player.playWhenReady = false
				}
			}
		})
	}

	/**
	 * The early return keeps repeated player callbacks from rerunning the runnable or restarting
	 * the icon animation.
	 */
	private fun setState(newState: State) {
		if (state == newState) return
		when (newState) {
			State.INITIAL -> {
				binding.seekBar.isEnabled = false
			}
			State.READY -> {
				binding.seekBar.isEnabled = true
			}
			State.PLAYING -> {
				// This updates the progress at once. Later updates stop only when PAUSED or ENDED
				// removes the callbacks.
				progressRunnable.run()
				binding.buttonPlay.setImageResource(R.drawable.ic_play_to_pause)
				(binding.buttonPlay.drawable as Animatable).start()
			}
			State.PAUSED -> {
				removeCallbacks(progressRunnable)
				binding.buttonPlay.setImageResource(R.drawable.ic_pause_to_play)
				(binding.buttonPlay.drawable as Animatable).start()
			}
			// Rewinds to the start and refreshes the progress once, so the display shows the reset
			// position.
			State.ENDED -> {
				removeCallbacks(progressRunnable)
				player.playWhenReady = false
				player.seekTo(/* positionMs = */ 0)
				progressRunnable.run()
				binding.buttonPlay.setImageResource(R.drawable.ic_pause_to_play)
				(binding.buttonPlay.drawable as Animatable).start()
			}
			else -> {}
		}
		state = newState
	}

	/**
	 * Only requests the pause. The state becomes PAUSED when the player listener reports it.
	 */
	fun pause() {
		if (state == State.PLAYING) {
			player.playWhenReady = false
		}
	}

	/**
	 * Maps ExoPlayer playback states onto State. Buffering and idle are ignored.
	 */
	private inner class PlayerEventListener : Player.EventListener {
		override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
			when (playbackState) {
				Player.STATE_READY -> {
					// PREPARING passes through READY first so the seek bar gets enabled. The same
					// callback then moves on to PLAYING or PAUSED.
					if (state == State.PREPARING) setState(State.READY)
					when (playWhenReady) {
						true -> setState(State.PLAYING)
						false -> setState(State.PAUSED)
					}
				}
				// Going through ENDED and then PAUSED leaves a play icon and a state from which a
				// tap resumes from the start.
				Player.STATE_ENDED -> {
					setState(State.ENDED)
					player.seekTo(/* positionMs = */ 0)
					player.playWhenReady = false
					setState(State.PAUSED)
				}
			}
		}

		override fun onPlayerError(error: ExoPlaybackException) {
			// Back in INITIAL, the next tap rebuilds the source and prepares the player again.
			setState(State.INITIAL)
			Snackbar.make(
				this@AudioView,
				resources.getString(R.string.error_play_audio),
				Snackbar.LENGTH_SHORT
			).show()
		}
	}

	private inner class SeekBarListener : SeekBar.OnSeekBarChangeListener {
		override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
			if (fromUser) {
				// Progress is read as a percentage: 25 with player.duration returning 200000 gives 50000.
				val percent = progress / 100f
				val duration = player.duration
				val pos = (duration * percent).roundToLong()
				player.seekTo(pos)
				// While paused, nothing is refreshing the progress, so it runs once to show the
				// new position.
				if (state == State.PAUSED) {
					progressRunnable.run()
				}
			}
		}

		override fun onStartTrackingTouch(seekBar: SeekBar) {
			isSeeking = true
		}

		override fun onStopTrackingTouch(seekBar: SeekBar) {
			isSeeking = false
		}
	}

	/** Playback states shown by the view. */
	private enum class State {
		INITIAL,
		/**
		 * Between the first tap and the player's first READY report. Taps in this state are
		 * ignored.
		 */
		PREPARING,
		READY,
		PLAYING,
		PAUSED,
		ENDED
	}

	companion object {
		/**
		 * Gives outside code the private player, creating it if it does not exist yet.
		 */
		fun playerOf(view: AudioView) = view.player

		/**
		 * Switches between normal and half speed. The second parameter keeps the pitch at 1.
		 */
		private fun toggleSpeed(view: AudioView) = with(view) {
			if (playbackSpeed == 1f) {
				playbackSpeed = .5f
				binding.textHalfSpeed.setTextColor(highlightColor)
			} else {
				playbackSpeed = 1f
				binding.textHalfSpeed.setTextColor(normalColor)
			}
			player.setPlaybackParameters(PlaybackParameters(playbackSpeed, 1f))
		}

		/**
		 * Taps in PREPARING, READY or ENDED do nothing.
		 */
		private fun togglePlayback(view: AudioView) = with(view) {
			when (state) {
				State.INITIAL -> {
					if (apiFile == null) {
						return@with
					}
					val uri = Uri.parse(apiFile!!.url)

					val audioSource = ProgressiveMediaSource.Factory(dataSourceFactory)
						.createMediaSource(MediaItem.fromUri(uri))

					setState(State.PREPARING)
					player.setPlaybackParameters(PlaybackParameters(playbackSpeed, 1f))
					// Set before prepare so the first STATE_READY callback goes straight on to
					// PLAYING.
					player.playWhenReady = true
					val mediaSources = Collections.singletonList<MediaSource>(audioSource)
					// The true flag resets the position to the start of the new source.
					player.setMediaSources(mediaSources, true)
					player.prepare()
				}
				State.PLAYING -> {
					player.playWhenReady = false
				}
				State.PAUSED -> {
					player.playWhenReady = true
				}
				else -> {}
			}
		}
	}
}

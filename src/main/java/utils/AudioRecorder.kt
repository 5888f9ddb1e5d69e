/*
 * Owns at most one MediaRecorder at a time: start releases any earlier one and builds a new one. A
 * main-thread ticker reports the time since recording began until stop removes it and releases the
 * recorder.
 */
package utils

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.io.File

/**
 * Records the microphone to an AAC file; while it records, onProgress gets the recorded length
 * in ms every [TICK_MS]. A recorder error stops the recording and calls onError.
 */
class AudioRecorder {

    var mediaRecorder: MediaRecorder? = null
        private set

    private val handler = Handler(Looper.getMainLooper())
    private var startedAt = 0L
    private var onProgress: (Long) -> Unit = {}

    private val tick = object : Runnable {
        override fun run() {
            onProgress(SystemClock.elapsedRealtime() - startedAt)
            handler.postDelayed(this, TICK_MS)
        }
    }

    /** Starts recording into [file]; throws when the microphone can't be opened. */
    @Suppress("DEPRECATION")
    fun start(file: File, onProgress: (Long) -> Unit, onError: () -> Unit) {
        stop()
        this.onProgress = onProgress
        // The setters run in the order MediaRecorder requires: source, format, encoder, file, then
        // prepare and start. If one of them throws, mediaRecorder stays null and no ticking
        // starts.
        mediaRecorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(file.absolutePath)
            setOnErrorListener { _, _, _ ->
                stop()
                onError()
            }
            prepare()
            start()
        }
        // Taken after start, so the reported length counts from when recording began; 2.5 s later
        // onProgress gets 2500.
        startedAt = SystemClock.elapsedRealtime()
        handler.post(tick)
    }

    fun stop() {
        handler.removeCallbacks(tick)
        mediaRecorder?.apply {
            // MediaRecorder.stop throws when no audio has been recorded yet; the recorder is
            // released either way.
            runCatching { stop() }
            release()
        }
        mediaRecorder = null
    }

    private companion object {
        const val TICK_MS = 100L
    }
}

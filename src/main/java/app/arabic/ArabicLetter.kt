/*
 * Holds a letter's stroke tracks, optional guide track and image with its aspect ratio.
 * buildFromExercise turns each [x, y] pair of the exercise letter into a PointF and loads the
 * exercise image as a Bitmap through Glide.
 */
package app.arabic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import com.bumptech.glide.Glide
import com.synoza.models.learn.exercises.Exercise6Data
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ArabicLetter(
    val tracks: List<List<PointF>>,
    val guideTracks: List<PointF>? = null,
    val order: Int = 0,
    val image: Bitmap? = null,
    val aspectRatio: Float = -1f,
) {
    companion object {
        suspend fun buildFromExercise(exercise: Exercise6Data, context: Context): ArabicLetter {
            val tracks = exercise.letter.tracks.map { it.map { PointF(it[0], it[1]) } }
            // An empty guide track becomes null rather than an empty list.
            val guideTracks = if (exercise.letter.guideTrack.isNotEmpty()) {
                exercise.letter.guideTrack.map { PointF(it[0], it[1]) }
            } else {
                null
            }

            // Glide's submit().get() blocks until the bitmap is ready, so it runs on the IO
            // dispatcher.
            val bitmap = withContext(Dispatchers.IO) {
                Glide.with(context)
                    .asBitmap()
                    .load(exercise.content.image!!.url)
                    .submit()
                    .get()
            }

            return ArabicLetter(tracks, guideTracks, 0, bitmap, exercise.letter.aspectRatio)
        }
    }
}

/*
 * Binds a list of videos into rows that show a playing marker, the name, a learned check tinted by
 * video type and a thumbnail. Row clicks go through VideoClickListener to onVideoClick, and
 * selectVideo moves the playing marker. For a remote video, each bind launches a LoadThumbnailTask
 * in the given scope and stores its Job in playerJobs under the video's id. When a row is
 * recycled, the job for the video it last showed is cancelled if it is still running.
 */
package app.learn.videos

import android.content.res.ColorStateList
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.synoza.R
import com.synoza.models.learn.Video
import com.synoza.views.GlideImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase
import video.VideoLoader

class VideoListAdapter(
    val scope: CoroutineScope,
    val videoLoader: VideoLoader,
    val videoTypeColors: SparseIntArray,
    val onVideoClick: (Video) -> Unit
) : BaseListAdapter<Video>(emptyList()) {

    /**
     * Holds one job per video id; binding the same video again replaces the stored entry.
     */
    val playerJobs = mutableMapOf<Int, Job>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBase<Any> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_video_recycler, parent, false)
        val holder = VideoViewHolder(view)
        view.setOnClickListener(VideoClickListener(this, holder))
        return holder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // A holder that was never bound has no video and needs no cleanup.
        val video = (holder as VideoViewHolder).video ?: return
        val job = playerJobs[video.id]
        // Finished jobs are left as they are and stay in the map.
        if (job != null && !job.isCompleted) {
            job.cancel()
        }
    }

    override fun areItemsTheSame(old: Video, new: Video): Boolean {
        return old.id == new.id
    }

    override fun areContentsTheSame(old: Video, new: Video): Boolean {
        return old == new
    }

    /** Marks [video] as the one playing. */
    fun selectVideo(video: Video) {
        // Every item's started flag is rewritten: it is true only where the id matches and false
        // for all others.
        items.forEach { it.started = it.id == video.id }
        // Refreshes everything, because both the old playing row and the new one change.
        notifyDataSetChanged()
    }

    inner class VideoViewHolder(view: View) : ViewHolderBase<Any>(view) {

        /** The video last bound; kept because a recycled row's position may be gone. */
        var video: Video? = null

        override fun bind(item: Any, payload: ListPayload<*>?) {
            item as Video
            video = item
            // isInvisible keeps the marker's space, so the text doesn't shift between playing rows
            // and other rows.
            if (item.started) {
                itemView.findViewById<View>(R.id.viewIsPlaying).isVisible = true
            } else {
                itemView.findViewById<View>(R.id.viewIsPlaying).isInvisible = true
            }
            itemView.findViewById<TextView>(R.id.textView).text = item.name
            if (item.learned) {
                itemView.findViewById<ImageView>(R.id.imageCheck).isVisible = true
                itemView.findViewById<ImageView>(R.id.imageCheck).imageTintList =
                    ColorStateList.valueOf(videoTypeColors[item.type])
            } else {
                itemView.findViewById<ImageView>(R.id.imageCheck).isGone = true
            }
            val remoteVideo = item.parsedUrl.remoteVideo
            if (remoteVideo != null) {
                // Stored under the id so that onViewRecycled can cancel the launch if the row is
                // reused first.
                playerJobs[item.id] = scope.launch {
                    LoadThumbnailTask(
                        this@VideoListAdapter,
                        remoteVideo,
                        itemView,
                        item
                    ).execute()
                }
            }
            val preview = item.parsedUrl.preview
            if (preview != null) {
                itemView.findViewById<GlideImageView>(R.id.imageThumb).load(
                    preview.thumbnailUrl,
                    ThumbnailCheckAction(itemView, item)
                )
            }
        }
    }

}

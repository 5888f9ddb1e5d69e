/*
 * Forwards a row click to the adapter's onVideoClick, passing the video at the holder's position
 * as read at click time.
 */
package app.learn.videos

import android.view.View

class VideoClickListener(
    val adapter: VideoListAdapter,
    val holder: VideoListAdapter.VideoViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.onVideoClick(adapter.getItem(holder.bindingAdapterPosition))
    }
}

package news

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.RecyclerView
import com.synoza.databinding.ItemNewsBinding
import com.synoza.models.News
import preferences.AppPreferences
import storage.UnreadNotifier
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase
import storage.UnreadState

class NewsAdapter(
    val onItemClick: (News) -> Unit
) : BaseListAdapter<News>(emptyList()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemNewsBinding.inflate(LayoutInflater.from(parent.context), parent, false).let { binding ->
            NewsViewHolder(binding).apply {
                binding.root.setOnClickListener(NewsItemClickListener(this@NewsAdapter, this))
                // Text clicks are forwarded to the root, so both trigger onItemClick.
                binding.textContent.setOnClickListener(NewsTextClickListener(binding))
            }
        }
    }

    override fun areItemsTheSame(oldItem: News, newItem: News): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: News, newItem: News): Boolean {
        return oldItem == newItem
    }

    class NewsViewHolder(
        val binding: ItemNewsBinding
    ) : ViewHolderBase<News>(binding.root) {
        /**
         * Binding counts as reading. The first bind of an id adds it to the read ids, lowers the
         * unread count by one, and pushes the new count to the counter.
         */
        override fun bind(item: News, payload: ListPayload<*>?) {
            val currentUnread = AppPreferences.getUnreadState()
            if (!currentUnread.ids.contains(item.id)) {
                val updatedUnread = UnreadState(
                    count = currentUnread.count - 1,
                    ids = currentUnread.ids + item.id
                )
                AppPreferences.setUnreadState(updatedUnread)
                UnreadNotifier.getCounter().update(updatedUnread.count)
            }
            with(binding.root.context) {
                // Cancels any notification posted for this item under tag NEWS with the item id.
                NotificationManagerCompat.from(this).cancel("NEWS", item.id)
            }
            binding.glideImage.load(item.image?.url.orEmpty(), null)
            binding.textName.text = item.title
            binding.textContent.text = item.text
        }
    }
}

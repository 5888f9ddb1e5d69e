/*
 * Displays WordListWord entries in a RecyclerView and reports taps through onItemClick. Each new
 * row is inflated, its two required child views are wrapped in a binding, and a WordClickListener
 * is attached. bind writes the deck name and shows the icon only when currentLearned is true.
 */
package app.dictionary

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.synoza.R
import com.synoza.models.wordList.WordListWord
import com.synoza.views.ArabicTextView
import app.binding.ExerciseButtonItemBinding as ItemWordListWordDeckBinding
import recycler.BaseRecyclerAdapter
import recycler.GenericViewHolder
import pagination.LayoutInflaterUtil
import app.util.ViewBinder

class WordListAdapter(
    val items: List<WordListWord>,
    val onItemClick: (WordListWord) -> Unit
): BaseRecyclerAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflaterUtil.inflate(parent, "parent", R.layout.item_word_list_word_deck, parent, false)
        // Looks up each required child view, remembering which one was missing
        var missingId = R.id.imageCurrentLearned
        val imageCurrentLearned = ViewBinder.findChildViewById(view, R.id.imageCurrentLearned) as ImageView?
        if (imageCurrentLearned != null) {
            missingId = R.id.textName
            val textName = ViewBinder.findChildViewById(view, R.id.textName) as ArabicTextView?
            if (textName != null) {
                // Casting the root to FrameLayout requires the layout's top view to be one;
                // otherwise this throws ClassCastException.
                val binding = ItemWordListWordDeckBinding(view as FrameLayout, imageCurrentLearned, textName, 1)
                val holder = WordViewHolder(binding)
                // The listener reads the holder's position at click time, so it follows rows that
                // have moved.
                holder.itemView.setOnClickListener(WordClickListener(this, holder))
                return holder
            }
        }
        // Example: if imageCurrentLearned is found but textName is not, missingId is R.id.textName
        // and its resource name goes in the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun getItemCount() = items.size
    override fun getItem(position: Int): Any = items[position]

    class WordViewHolder(
        val binding: ItemWordListWordDeckBinding
    ): GenericViewHolder<Any>(
        binding.root
    ) {

        override fun bind(item: Any) {
            with(item as WordListWord) {
                binding.textView.text = deckName
                // INVISIBLE, unlike GONE, keeps the icon's space, so the row's layout does not
                // shift.
                binding.imageRemove.visibility = if (currentLearned) View.VISIBLE else View.INVISIBLE
            }
        }

    }

}

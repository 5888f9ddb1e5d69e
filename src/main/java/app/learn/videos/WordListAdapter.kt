/*
 * Binds words into rows that show either the source or the translation, plus either an add button
 * or a learned icon. The fields subject, showTranslation and mode are read during bind, so a
 * change shows only in rows bound afterwards. Each bind attaches an EllipsisLayoutListener, which
 * makes the row expandable when its text is cut off. Recycling sets the text back to two lines.
 */
package app.learn.videos

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synoza.R
import com.synoza.models.Subject
import com.synoza.models.learn.Word
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase

class WordListAdapter(val onWordClick: (Word) -> Unit) :
    BaseListAdapter<Word>(emptyList()) {
    /**
     * Must be set before any row binds with showTranslation true, because its language is read
     * only in that case.
     */
    lateinit var subject: Subject
    var showTranslation = false
    // 2 shows the theory add icon, any other value the practice one.
    var mode = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBase<Any> {
        return WordViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_video_word, parent, false)
        )
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Undoes the ten lines that ShowMoreClickListener may have set, so a reused row starts
        // collapsed.
        holder.itemView.findViewById<TextView>(R.id.textView).maxLines = 2
    }

    /**
     * Rows count as one item when the words are equal; contents are compared by id only.
     */
    override fun areItemsTheSame(old: Word, new: Word): Boolean {
        return old == new
    }

    override fun areContentsTheSame(old: Word, new: Word): Boolean {
        return old.id == new.id
    }

    /** Draws [word]'s row again after its state changed. */
    fun updateItem(word: Word) {
        notifyItemChanged(items.indexOf(word))
    }

    inner class WordViewHolder(view: View) : ViewHolderBase<Any>(view) {

        override fun bind(item: Any, payload: ListPayload<*>?) {
            item as Word
            val text = if (showTranslation) {
                item.source
            } else {
                item.translation
            }
            itemView.findViewById<TextView>(R.id.textView).text = text
            if (showTranslation) {
                // Text is right-to-left only when the source text is shown and the subject
                // language is RTL; translations are always left-to-right.
                if (subject.language.isRtl) {
                    itemView.findViewById<TextView>(R.id.textView).textDirection =
                        View.TEXT_DIRECTION_RTL
                } else {
                    itemView.findViewById<TextView>(R.id.textView).textDirection =
                        View.TEXT_DIRECTION_LTR
                }
            } else {
                itemView.findViewById<TextView>(R.id.textView).textDirection =
                    View.TEXT_DIRECTION_LTR
            }
            if (item.learned) {
                itemView.findViewById<ImageButton>(R.id.buttonAdd).run {
                    // Learned words lose the ripple and the click action, so the icon only shows
                    // their status.
                    setBackgroundResource(0)
                    setImageResource(R.drawable.ic_learned)
                    setOnClickListener(null)
                }
            } else {
                itemView.findViewById<ImageButton>(R.id.buttonAdd).run {
                    // The borderless ripple is resolved from the theme again, because a reused
                    // holder may come from a learned row whose background was cleared.
                    setBackgroundResource(
                        TypedValue().also { itemView.context.theme.resolveAttribute(R.attr.selectableItemBackgroundBorderless, it, true) }
                            .resourceId
                    )
                    setImageResource(
                        if (mode == 2)
                            R.drawable.ic_phrase_add_theory
                        else
                            R.drawable.ic_phrase_add_practice
                    )
                    setOnClickListener(WordAddClickListener(this@WordListAdapter, item))
                }
            }
            // The listener is added to the text view, so the check runs once the new text has been
            // laid out.
            itemView.findViewById<TextView>(R.id.textView)
                .addOnLayoutChangeListener(EllipsisLayoutListener(itemView))
        }
    }
}

/*
 * Passes the word at the holder's adapter position, read at click time, to onWordClick.
 */
package app.dictionary

import android.view.View

class WordsItemClickListener(
    val adapter: WordsAdapter,
    val holder: WordsAdapter.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val position = holder.bindingAdapterPosition
        adapter.onWordClick(adapter.wordAt(position))
    }
}

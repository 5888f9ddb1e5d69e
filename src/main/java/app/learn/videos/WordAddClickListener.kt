/*
 * Hands the word captured at bind time to the adapter's onWordClick when the add button is tapped.
 */
package app.learn.videos

import android.view.View
import com.synoza.models.learn.Word

class WordAddClickListener(val adapter: WordListAdapter, val word: Word) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.onWordClick(word)
    }
}

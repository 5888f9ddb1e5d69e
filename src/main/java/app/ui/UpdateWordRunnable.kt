/*
 * A Runnable that, when run, hands the held word to the videos tab's wordsAdapter.updateItem. It
 * keeps both the fragment and the word until then.
 */
package app.ui

import app.learn.videos.TabVideosFragment
import com.synoza.models.learn.Word

/** Draws [word]'s row of the phrases list again, once the list has laid out. */
class UpdateWordRunnable(private val fragment: TabVideosFragment, private val word: Word) : Runnable {
    override fun run() {
        fragment.wordsAdapter.updateItem(word)
    }
}

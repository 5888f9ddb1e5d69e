/*
 * Swaps the search button for a progress indicator while filtering runs; the button turns
 * INVISIBLE, so it keeps its layout space.
 */
package app.dictionary

import android.view.View
import com.synoza.R

class SearchProgressLambda(
    private val fragment: DictionaryTabFragment
) : (Boolean) -> Unit {
    override fun invoke(filtering: Boolean) {
        fragment.view?.findViewById<View>(R.id.buttonSearch)!!.visibility = if (filtering) View.INVISIBLE else View.VISIBLE
        fragment.view?.findViewById<View>(R.id.progressSearch)!!.visibility = if (filtering) View.VISIBLE else View.GONE
    }
}

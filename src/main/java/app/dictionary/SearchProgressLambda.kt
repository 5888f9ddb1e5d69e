package app.dictionary

import android.view.View
import com.synoza.R

class SearchProgressLambda(
    private val fragment: DictionaryTabFragment
) : (Boolean) -> Unit {
    /**
     * true hides the search button but keeps its space and shows progress; false reverses this.
     */
    override fun invoke(p1: Boolean) {
        fragment.view?.findViewById<View>(R.id.buttonSearch)!!.visibility = if (p1) View.INVISIBLE else View.VISIBLE
        fragment.view?.findViewById<View>(R.id.progressSearch)!!.visibility = if (p1) View.VISIBLE else View.GONE
    }
}

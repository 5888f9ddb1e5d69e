/*
 * Opens the deck filter when its view is tapped.
 */
package app.dictionary

import android.view.View

class FilterThreeClickListener(
    val fragment: DictionaryTabFragment
) : View.OnClickListener {

    override fun onClick(v: View) =
        fragment.onFilterClicked(fragment.filters.deck)
}

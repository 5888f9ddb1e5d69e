/*
 * Opens the letter filter when its view is tapped.
 */
package app.dictionary

import android.view.View

class FilterOneClickListener(
    val fragment: DictionaryTabFragment
) : View.OnClickListener {

    override fun onClick(v: View) =
        fragment.onFilterClicked(fragment.filters.letter)
}

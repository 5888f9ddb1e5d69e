/*
 * Function object that forwards each clicked LanguageAdapter item to its LanguagesView's
 * onLanguageClick.
 */
package app.ui.widgets

import com.synoza.ui.settings.LanguageAdapter
import com.synoza.views.LanguagesView

class LanguageClickHandler(private val owner: LanguagesView) : (LanguageAdapter.Item) -> Unit {
    override operator fun invoke(item: LanguageAdapter.Item) {
        owner.onLanguageClick(item)
    }
}

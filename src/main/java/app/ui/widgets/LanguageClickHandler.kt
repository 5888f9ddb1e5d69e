package app.ui.widgets

import com.synoza.ui.settings.LanguageAdapter
import com.synoza.views.LanguagesView
import hd.k_2

class LanguageClickHandler(owner: Any) :
    k_2(1, owner, LanguagesView::class.java, "onClickLanguage", "onClickLanguage(Lcom/synoza/ui/settings/LanguageAdapter\$Item;)V", 0),
    (LanguageAdapter.Item) -> Unit {
    override operator fun invoke(p1: LanguageAdapter.Item) {
        (q as LanguagesView).onClickLanguage(p1)
    }
}

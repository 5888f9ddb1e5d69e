/*
 * Lets the fragment's layout-manager switch run as a suspend function value.
 */
package app.dictionary

class ChangeWordsLayoutManagerReference(private val fragment:DictionaryTabFragment)
    : suspend () -> Unit {

    override suspend fun invoke() = with(fragment) {
        changeWordsLayoutManager()
    }
}

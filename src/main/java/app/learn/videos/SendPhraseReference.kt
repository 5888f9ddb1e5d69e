/*
 * Forwards each word it is invoked with to the fragment's sendPhrase.
 */
package app.learn.videos

import com.synoza.models.learn.Word

class SendPhraseReference(private val receiver: TabVideosFragment) : (Word) -> Unit {

    override fun invoke(word: Word) {
        receiver.sendPhrase(word)
    }

}
